/*
 * Track wrapper that inserts a clip by path into the native track.
 */
package app.timeline2;

import hl.productor.aveditor.AimaTrack;

public final class EditorTrack extends AimaTrack {

    public EditorTrack(long pointer) {
        super(pointer);
    }

    public final EditorClip addClip(String path) {
        long clipPtr = nInsertClip(getNativePtr(), path, -1, 0L, -1L);
        // A zero native pointer yields null instead of a clip.
        if (clipPtr != 0) return new EditorClip(clipPtr);
        return null;
    }

}
