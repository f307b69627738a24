/*
 * One holder type serves two adapters. The constructor used sets viewType to 0 for FrameAdapter or
 * 1 for VideoTrimAdapter, and bindItem switches on that value to pick the matching adapter cast
 * and loading path. Frame mode wires the adapter's click listeners, clears any previous frame
 * bitmap, tags the view with its position and makes the cell square. Trim mode sizes the image
 * from the adapter once, at creation, and loads into a ThumbnailTarget.
 */
package timelineadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;
import com.obsavel.videoeditor.timelineview.view.FrameImageView;

import app.timeline.TimelineItem;
import app.timeline.TimelineViewHolder;

public final class ThumbnailViewHolder extends TimelineViewHolder {
    public final AppCompatImageView imageView;
    public final RecyclerView.Adapter adapter;

    public final int viewType;

    public ThumbnailViewHolder(final FrameAdapter adapter, View itemView) {
        super(itemView);
        this.viewType = 0;

        this.adapter = adapter;
        // The layout's imageView must be a FrameImageView, because bindItem casts it back to reach
        // the frame bitmap.
        imageView = (FrameImageView) itemView.findViewById(R.id.imageView);
        imageView.setOnClickListener(adapter.clickListener);
        imageView.setOnLongClickListener(adapter.longClickListener);
    }

    public ThumbnailViewHolder(final VideoTrimAdapter adapter, View itemView) {
        super(itemView);
        this.viewType = 1;

        this.adapter = adapter;
        imageView = itemView.findViewById(R.id.videoImage);

        // The image's parent must be a LinearLayout, or this cast throws. The size is fixed here
        // once, so changing itemWidth or itemHeight later affects only new holders.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = adapter.itemWidth;
        layoutParams.height = adapter.itemHeight;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindItem(int position) {
        switch (viewType) {
            case 0:
                FrameAdapter frameAdapter = (FrameAdapter) adapter;
                TimelineItem item = frameAdapter.items.get(position);
                FrameImageView frameImageView = (FrameImageView) imageView;

                // Stores the bound position under glide_view_tag, recording which row the view was
                // last bound to.
                frameImageView.setTag(R.id.glide_view_tag, Integer.valueOf(position));

                // Recycles the previous frame bitmap only while it is still live, then drops the
                // reference and redraws, so the view does not try to draw a recycled bitmap, which
                // Android rejects at draw time.
                if (frameImageView.getFrameBitmap() != null) {
                    if (!frameImageView.getFrameBitmap().isRecycled()) {
                        frameImageView.getFrameBitmap().recycle();
                        frameImageView.setFrameBitmap(null);
                        frameImageView.invalidate();
                    }
                }

                frameImageView.setTag(R.id.position, Integer.valueOf(0));
                frameImageView.setImageDrawable(null);

                if (VideoFragment.VideoType.VIDEO == null) {
                    // Evaluates to 0, so the ternary below passes 0 to frame().
                    long frameTime = (long) (0 * 1.0f * 1000.0f * 0.0f);
                    Glide.with(frameAdapter.context.getApplicationContext())
                            .applyDefaultRequestOptions(
                                    new RequestOptions().centerCrop().frame(frameTime <= 0L ? 0L : frameTime)
                            )
                            .load((String) null)
                            .dontAnimate()
                            .addListener(new FrameLoadListener(this, position, item))
                            .centerCrop()
                            .into(frameAdapter.itemWidth, frameAdapter.itemWidth);
                }

                // Makes the cell square by copying its height into its width: a cell 60 px high
                // becomes 60 px wide.
                ViewGroup.LayoutParams layoutParams = frameImageView.getLayoutParams();
                layoutParams.width = layoutParams.height;
                frameImageView.setLayoutParams(layoutParams);
                break;
            default:
                // Reached for viewType 1, which the trim-mode constructor sets.
                VideoTrimAdapter adapter = (VideoTrimAdapter) this.adapter;
                item = adapter.items.get(position);
                long frameTime = (long) (0 * 1.0f * 1000.0f * 0.0f);

                Glide.with(adapter.context)
                        .applyDefaultRequestOptions(
                                new RequestOptions().centerCrop().frame(frameTime <= 0L ? 0L : frameTime)
                        )
                        .load((String) null)
                        .into(new ThumbnailTarget(this, imageView, item));

                break;
        }
    }
}
