/*
 * Immutable StudioState value that carries only a studio id. Equality and hash depend on that id
 * alone, so two instances for the same studio are equal.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public final class LoadingState extends com.sysalor.quickart.ui.activity.aivideo.StudioState {

    public final int studioId;

    public LoadingState(int studioId) {
        this.studioId = studioId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof com.sysalor.quickart.ui.activity.aivideo.LoadingState)) return false;
        return this.studioId == ((com.sysalor.quickart.ui.activity.aivideo.LoadingState) obj).studioId;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so studio 7 hashes to 7.
        return java.lang.Integer.hashCode(this.studioId);
    }

    @Override
    public final java.lang.String toString() {
        // Produces text such as Loading(studioId=7).
        java.lang.StringBuilder sb = new java.lang.StringBuilder("Loading(studioId=");
        sb.append(this.studioId);
        sb.append(")");
        return sb.toString();
    }
}
