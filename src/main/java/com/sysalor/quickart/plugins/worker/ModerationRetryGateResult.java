/*
 * Immutable result of a retry gate check: whether a retry is allowed, the failure reason if there
 * is one, and a worker count, with value equality over all three fields.
 */
package com.sysalor.quickart.plugins.worker;

public final class ModerationRetryGateResult {

    public final boolean allowed;

    /**
     * May be null, as the second constructor can produce; equals and hashCode both accept that.
     */
    public final AiWorkerUtil.ModerationRetryGateFailure failure;

    public final int maxWorkerCount;

    public ModerationRetryGateResult(boolean allowed, AiWorkerUtil.ModerationRetryGateFailure failure, int maxWorkerCount) {
        this.allowed = allowed;
        this.failure = failure;
        this.maxWorkerCount = maxWorkerCount;
    }

    // Defaults constructor: bit 2 of the mask drops the failure; the worker count is always 0.
    public ModerationRetryGateResult(boolean allowed, AiWorkerUtil.ModerationRetryGateFailure failure, int mask, int marker) {
        // With mask 2 this gives (allowed, null, 0). With mask 0 the failure is kept, but the count is
        // still 0.
        this(allowed, (mask & 2) != 0 ? null : failure, 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModerationRetryGateResult)) {
            return false;
        }
        ModerationRetryGateResult moderationRetryGateResult = (ModerationRetryGateResult) obj;
        // The failure is compared by reference, which matches value equality because it is an enum
        // constant.
        return this.allowed == moderationRetryGateResult.allowed && this.failure == moderationRetryGateResult.failure && this.maxWorkerCount == moderationRetryGateResult.maxWorkerCount;
    }

    @Override
    public final int hashCode() {
        // Combined as ((allowed ? 1 : 0) * 31 + failureHash) * 31 + maxWorkerCount; for example
        // allowed false, a null failure and a count of 3 give 3.
        int hashCode = (this.allowed ? 1 : 0) * 31;
        AiWorkerUtil.ModerationRetryGateFailure moderationRetryGateFailure = this.failure;
        return Integer.hashCode(this.maxWorkerCount) + ((hashCode + (moderationRetryGateFailure == null ? 0 : moderationRetryGateFailure.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "ModerationRetryGateResult(allowed=" + this.allowed + ", failure=" + this.failure + ", maxWorkerCount=" + this.maxWorkerCount + ")";
    }
}
