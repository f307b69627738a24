package callback;

import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup;

/** The time line adapter's effect callback: holds the view group it belongs to. */
public final class EffectCallback {
    public final TimeLineViewGroup viewGroup;

    public EffectCallback(TimeLineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
