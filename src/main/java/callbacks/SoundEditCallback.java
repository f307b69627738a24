package callbacks;

/**
 * Sound toggle listener of the time line (TimeLineRecyclerView, TimeLineViewGroup); the
 * implementation is timeline.listeners.SoundEditCallbackImpl, which callers cast to.
 */
public interface SoundEditCallback {
}
