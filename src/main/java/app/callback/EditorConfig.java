package app.callback;

/**
 * What an editor task list is configured with (timeline.listeners.TimeLineRef: the time line view
 * group). Callers read no member of it through this type.
 */
public interface EditorConfig {
}
