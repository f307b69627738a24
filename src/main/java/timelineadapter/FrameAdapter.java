/*
 * Adapter for the frame strip. Each TimelineItem row gets a ThumbnailViewHolder in frame mode,
 * inflated from the frame layout, and the holder sizes its Glide request by itemWidth. The click
 * and long-click listeners are attached when a holder is created, so they must be set before the
 * first rows are made; changing them later leaves existing holders with the old listeners.
 */
package timelineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;

import java.util.List;

import app.timeline.TimelineItem;
import app.timeline.TimelineViewHolder;

public final class FrameAdapter extends RecyclerView.Adapter {
    public int itemWidth;
    public List<TimelineItem> items;

    public Context context;

    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<TimelineItem> list = items;
        list.size();
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimelineViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThumbnailViewHolder(this, LayoutInflater.from(context).inflate(R.layout.time_line_item_layout_frame, viewGroup, false));
    }
}
