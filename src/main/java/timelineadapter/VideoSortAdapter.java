/*
 * Adapter for the video sort list. It reports the size of its raw items list, creates a
 * VideoSortViewHolder per row from the video-sort layout, and leaves binding to the holder's
 * bindItem. items and context must be set before the RecyclerView queries it, and viewType is
 * ignored.
 */
package timelineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;

import java.util.List;

import app.timeline.TimelineViewHolder;

public final class VideoSortAdapter extends RecyclerView.Adapter {

    public List items;

    public Context context;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimelineViewHolder) holder).bindItem(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new  VideoSortViewHolder(this, LayoutInflater.from(this.context)
                .inflate(R.layout.time_line_item_layout_video_sort, viewGroup, false));
    }
}
