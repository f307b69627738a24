/*
 * Immutable event carrying a studio id and whether a worker started. It has value semantics:
 * equals compares both fields, hashCode combines them and toString prints both.
 */
package com.sysalor.quickart.ui.activity.musicmv;

public final class MusicMvSubmitStarted implements MusicMvEvent {
    public final int studioId;
    public final boolean workerStarted;

    public MusicMvSubmitStarted(int studioId, boolean workerStarted) {
        this.studioId = studioId;
        this.workerStarted = workerStarted;
    }

    public boolean equals(Object obj) {
        // The same reference short-circuits to true; otherwise the other object must be this type
        // with both fields matching.
        if (this != obj) {
            if (!(obj instanceof MusicMvSubmitStarted)) {
                return false;
            }
            MusicMvSubmitStarted musicMvSubmitStarted = (MusicMvSubmitStarted) obj;
            if (this.studioId != musicMvSubmitStarted.studioId || this.workerStarted != musicMvSubmitStarted.workerStarted) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // For example, studioId 3 with workerStarted true gives 3*31+1 = 94. Equal objects always
        // produce equal hashes.
        return (Integer.hashCode(this.studioId) * 31) + (this.workerStarted ? 1 : 0);
    }

    public String toString() {
        return "SubmitStarted(studioId=" + this.studioId + ", workerStarted=" + this.workerStarted + ")";
    }
}
