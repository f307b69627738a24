package timeline;

/**
 * An event on the effect time line, handed to a {@link timelinecallbacks.TimelineListener}'s
 * k(event) (cn.thinkingdata.remoteconfig.task.b_2 forwards it to the view group's checked
 * listener; BaseEffectViewGroup passes null).
 */
public class TimelineEvent {
}
