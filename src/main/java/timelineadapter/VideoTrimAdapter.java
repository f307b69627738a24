/*
 * Adapter for the trim strip. Each TimelineItem row gets a trim-mode ThumbnailViewHolder from the
 * video-trim layout. context is used both to inflate rows and for the holders' Glide requests.
 */
package timelineadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.timelineview.R;

import java.util.List;

import app.timeline.TimelineItem;
import app.timeline.TimelineViewHolder;

public final class VideoTrimAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<TimelineItem> items;

    /**
     * Read once in each holder's constructor to size its image, so set both before any rows are
     * created.
     */
    public int itemWidth;
    public int itemHeight;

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
        return new ThumbnailViewHolder(this, LayoutInflater.from(this.context)
                .inflate(R.layout.time_line_item_layout_video_trim, viewGroup, false));
    }
}
