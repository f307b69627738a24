package timeline.callbacks;

/** An editor panel of the timeline (TimeLineEditorLayout and its subclasses). Written from its callers. */
public interface EditorViewContract {
    /** Redraws the panel from the timeline's current state. */
    void refresh();
}
