/*
 * Timeline entry that stores its view type in the inherited values field, alongside a fixed index
 * and an item list.
 */
package app.timeline;

import com.obsavel.videoeditor.timelineview.bean.BaseInfo;

import java.util.List;

public final class TimelineViewItem extends ListBackedItem {
    public final int index;
    public List items;

    public TimelineViewItem(BaseInfo.ViewType viewType, int index) {
        this.values = viewType;
        this.index = index;
    }
}
