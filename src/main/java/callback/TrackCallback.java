package callback;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

/** The time line adapter's track callback: holds the view group it belongs to. */
public final class TrackCallback {
    public final TimeLineViewGroup viewGroup;

    public TrackCallback(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
