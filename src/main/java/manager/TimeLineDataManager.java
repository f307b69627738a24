package manager;

import android.content.Context;

import app.callback.EditorConfig;
import app.timeline.TimelineScale;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.ArrayList;
import java.util.List;

import model.EffectData;

/**
 * The time line's data manager (TimeLineViewGroup.dataManager): the fragments and effect rows the
 * view group shows, the editor's items and selection, the current category, and whether preview
 * playback takes the touches.
 */
public final class TimeLineDataManager {
    public final Context context;
    /** The view group's reference (a timeline.listeners.TimeLineRef). */
    public EditorConfig callback;
    /** While true, TimeLineViewGroup intercepts every touch. */
    public boolean previewPlaying;
    public BaseEffectViewGroup.Category category;
    public final ArrayList<TimelineScale> videoFragments = new ArrayList<>();
    public final ArrayList<EffectData> effectItems = new ArrayList<>();
    /** The editor's items; they must be mutually comparable, since resetting the editor sorts them. */
    public List items = new ArrayList();
    public final ArrayList selectedItems = new ArrayList();

    public TimeLineDataManager(Context context) {
        this.context = context;
    }

    /** Nothing is recomputed: the rows hold no positions of their own. */
    public void refreshPosition() {
    }

    /** Nothing is recomputed: the rows hold no positions of their own. */
    public void refresh() {
    }

    /** Called on each scroll of the time line; the rows hold no state that depends on it. */
    public void handleEditorCategory() {
    }
}
