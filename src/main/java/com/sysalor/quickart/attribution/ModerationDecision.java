/*
 * Immutable value that pairs an int check type with a rewrite-retry flag, compared and hashed by
 * both fields.
 */
package com.sysalor.quickart.attribution;

public final class ModerationDecision {
    public final int checkType;
    public final boolean rewriteRetryEnabled;

    public ModerationDecision(int checkType, boolean rewriteRetryEnabled) {
        this.checkType = checkType;
        this.rewriteRetryEnabled = rewriteRetryEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModerationDecision)) {
            return false;
        }
        ModerationDecision moderationDecision = (ModerationDecision) obj;
        return this.checkType == moderationDecision.checkType && this.rewriteRetryEnabled == moderationDecision.rewriteRetryEnabled;
    }

    @Override
    public final int hashCode() {
        // The hash is checkType * 31, plus 1 when rewrite retry is on; for example checkType 2
        // with true gives 63 and with false gives 62, so equal objects always hash alike.
        int hashCode = Integer.hashCode(this.checkType) * 31;
        return hashCode + (this.rewriteRetryEnabled ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ModerationDecision(checkType=" + this.checkType + ", rewriteRetryEnabled=" + this.rewriteRetryEnabled + ")";
    }
}
