package callback;

/**
 * Listener of a SpeedControlSeekBarView; the speed editor's implementation is
 * app.timeline.editor.EditorAdapterWrapper, which the seek bar casts to.
 */
public interface TimeLineActionCallback {
}
