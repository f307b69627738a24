package listener;

/**
 * Listener of the effect time line: TimeLineViewGroup's drag-effect checked listener and
 * BaseEffectViewGroup's listener (both are b_2 instances, which take the event in k(event)).
 */
public interface TimelineListener {
}
