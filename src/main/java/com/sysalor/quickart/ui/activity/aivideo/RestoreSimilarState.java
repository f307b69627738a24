/*
 * Immutable StudioUiEvent value that carries a studio id; it is not a StudioState. Equality
 * compares only that id, and toString gives text such as RestoreSimilar(studioId=3).
 */
package com.sysalor.quickart.ui.activity.aivideo;

public final class RestoreSimilarState implements com.sysalor.quickart.ui.activity.aivideo.StudioUiEvent {

    public final int studioId;

    public RestoreSimilarState(int studioId) {
        this.studioId = studioId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Any other class is unequal, even a LoadingState with the same id.
        if (!(obj instanceof com.sysalor.quickart.ui.activity.aivideo.RestoreSimilarState))
            return false;
        return this.studioId == ((com.sysalor.quickart.ui.activity.aivideo.RestoreSimilarState) obj).studioId;
    }

    @Override
    public final int hashCode() {
        // The hash equals the id itself, so an id of 3 hashes to 3.
        return java.lang.Integer.hashCode(this.studioId);
    }

    @Override
    public final java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder("RestoreSimilar(studioId=");
        sb.append(this.studioId);
        sb.append(")");
        return sb.toString();
    }
}
