/*
 * Immutable StudioState value holding a studio id and a retryable flag. Its equals, hashCode and
 * toString use both fields, so two instances with the same values compare equal.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public final class FailureState extends com.sysalor.quickart.ui.activity.aivideo.StudioState {

    public final int studioId;
    public final boolean retryable;

    public FailureState(int studioId, boolean retryable) {
        this.studioId = studioId;
        this.retryable = retryable;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof com.sysalor.quickart.ui.activity.aivideo.FailureState)) return false;
        com.sysalor.quickart.ui.activity.aivideo.FailureState other = (com.sysalor.quickart.ui.activity.aivideo.FailureState) obj;
        return this.studioId == other.studioId && this.retryable == other.retryable;
    }

    @Override
    public final int hashCode() {
        // For studioId 2 and retryable true this gives 2 * 31 + 1231 = 1293, because
        // Boolean.hashCode(true) is 1231.
        return java.lang.Boolean.hashCode(this.retryable) + (java.lang.Integer.hashCode(this.studioId) * 31);
    }

    @Override
    public final java.lang.String toString() {
        // Produces text such as Failure(studioId=2, retryable=true).
        java.lang.StringBuilder sb = new java.lang.StringBuilder("Failure(studioId=");
        sb.append(this.studioId);
        sb.append(", retryable=");
        sb.append(this.retryable);
        sb.append(")");
        return sb.toString();
    }
}
