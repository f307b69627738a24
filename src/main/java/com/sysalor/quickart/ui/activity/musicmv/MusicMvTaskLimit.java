/*
 * Event carrying a maximum worker count, equal to another only when that single value matches.
 */
package com.sysalor.quickart.ui.activity.musicmv;

public final class MusicMvTaskLimit implements MusicMvEvent {
    public final int maxWorkerCount;

    public MusicMvTaskLimit(int maxWorkerCount) {
        this.maxWorkerCount = maxWorkerCount;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof MusicMvTaskLimit) && this.maxWorkerCount == ((MusicMvTaskLimit) obj).maxWorkerCount;
        }
        return true;
    }

    public int hashCode() {
        // Integer.hashCode returns the int itself, so a limit of 5 hashes to 5.
        return Integer.hashCode(this.maxWorkerCount);
    }

    public String toString() {
        return "TaskLimit(maxWorkerCount=" + this.maxWorkerCount + ")";
    }
}
