/*
 * RecyclerView adapter over a list of MapBackedItem rows, each bound by an EffectContentViewHolder
 * inflated from the effect-show content layout. Its public fields are assigned from outside and
 * read by the holder during binding. So items, mContext and the fields the holder reads must be
 * set before the RecyclerView asks for rows.
 */
package timelineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.BaseInfo;
import com.obsavel.videoeditor.timelineview.widget.effectshow.BaseEffectViewGroup;

import java.util.List;

import cn.thinkingdata.strategy.task.a_2;
import component.DefaultComponentFactory;
import listener.ClipListener;
import listener.EffectShowEvents;
import app.timeline.MapBackedItem;
import app.timeline.TimelineViewHolder;

public final class EffectShowAdapter extends RecyclerView.Adapter {

    public List<MapBackedItem> items;
    public BaseEffectViewGroup.Category mCategory;
    public Context mContext;
    public a_2 mTaskInfo;
    public DefaultComponentFactory dataSource;
    public ClipListener effectData;
    public EffectShowEvents eventListener;

    @Override
    public int getItemCount() {
        List<MapBackedItem> list = items;
        list.size();
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        MapBackedItem dragItem = items.get(position);
        // viewType must be a BaseInfo.ViewType, or the cast throws. The ordinal is reported, but
        // onCreateViewHolder ignores it and builds the same holder for every type.
        return ((BaseInfo.ViewType) dragItem.viewType).ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimelineViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        return new EffectContentViewHolder(this, LayoutInflater.from(this.mContext).inflate(R.layout.time_line_item_layout_effect_show_content, viewGroup, false));
    }
}
