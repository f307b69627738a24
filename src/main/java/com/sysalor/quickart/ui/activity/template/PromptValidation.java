/*
 * Pairs a valid flag with an optional prompt error, with value equality over both.
 */
package com.sysalor.quickart.ui.activity.template;

public final class PromptValidation {

    public final NativeTemplateCreateState.PromptError error;

    public final boolean valid;

    public PromptValidation(boolean valid, NativeTemplateCreateState.PromptError error) {
        this.valid = valid;
        this.error = error;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PromptValidation)) {
            return false;
        }
        PromptValidation that = (PromptValidation)obj;
        if (this.valid != that.valid) {
            return false;
        }
        // The error is compared by identity, and two nulls count as equal.
        return this.error == that.error;
    }

    @Override
    public int hashCode() {
        int result = this.valid ? 1 : 0;
        // A null error adds 0, so an invalid result with no error hashes as plain 0.
        result = 31 * result + (this.error == null ? 0 : this.error.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PromptValidation(valid=" + this.valid + ", error=" + this.error + ")";
    }
}
