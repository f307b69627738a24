/*
 * Row holder for VideoSortAdapter. It keeps the adapter and, on bind, takes the item at the given
 * position from the adapter's list and passes it to u_2.x.
 */
package timelineadapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.u_2;

import com.obsavel.videoeditor.timelineview.R;

import app.timeline.TimelineViewHolder;

public final class VideoSortViewHolder extends TimelineViewHolder {
    public final VideoSortAdapter adapter;

    public VideoSortViewHolder(final VideoSortAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        AppCompatImageView imageView = itemView.findViewById(R.id.videoImage);
    }

    @Override
    public void bindItem(int position) {

        u_2.x(adapter.items.get(position));

        throw null;
    }
}
