/*
 * Implements EditorConfig and only holds the TimeLineViewGroup passed to its constructor.
 */
package timeline.listeners;

import app.callback.EditorConfig;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

public final class TimeLineRef implements EditorConfig {
    public final TimeLineViewGroup viewGroup;

    public TimeLineRef(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

}
