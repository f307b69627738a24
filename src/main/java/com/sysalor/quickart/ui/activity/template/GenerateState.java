/*
 * Wraps a single enabled flag, with equality and hashing on that flag alone.
 */
package com.sysalor.quickart.ui.activity.template;

public final class GenerateState {

    public final boolean enabled;

    public GenerateState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenerateState)) {
            return false;
        }
        GenerateState that = (GenerateState)obj;
        return this.enabled == that.enabled;
    }

    @Override
    public int hashCode() {
        // Gives 1 when enabled and 0 otherwise, matching equals.
        return this.enabled ? 1 : 0;
    }

    @Override
    public String toString() {
        return "GenerateState(enabled=" + this.enabled + ")";
    }
}
