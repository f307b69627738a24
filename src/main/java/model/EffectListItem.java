package model;

import com.obsavel.videoeditor.timelineview.bean.BaseInfo;

/** An item of the time line's effect list: its data and its view type. */
public class EffectListItem {
    public Object data;
    public BaseInfo.ViewType viewType;
}
