/*
 * Wraps a native clip pointer returned by EditorTrack.addClip.
 */
package app.timeline2;

import hl.productor.aveditor.AimaClip;

public final class EditorClip extends AimaClip {
    public EditorClip(long pointer) {
        super(pointer);
    }
}
