package callback;

/**
 * Callback of the video fragment editor (VideoFragmentEditorViewGroup and the editor panels); the
 * time line's implementation is timeline.listeners.TimeLineStateCallbackImpl, which callers cast to.
 */
public interface EditorCallback {
}
