/*
 * A result subtype that holds one int count, and its equality, hash and text all come from that
 * count alone.
 */
package com.sysalor.quickart.ui.activity.musicmv.face;

public final class NoOrMultipleFace extends FaceResult {

    public final int count;

    public NoOrMultipleFace(int count) {
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NoOrMultipleFace)) {
            return false;
        }
        NoOrMultipleFace that = (NoOrMultipleFace) other;
        return count == that.count;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the count itself, so equal counts give equal hashes.
        return Integer.hashCode(count);
    }

    @Override
    public final String toString() {
        return "NoOrMultipleFace(count=" + count + ")";
    }
}
