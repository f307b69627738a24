package timelineadapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.view.FrameImageView;

import app.timeline.TimelineItem;

/** The frame strip's Glide listener (ThumbnailViewHolder): a loaded frame goes to its view while the view still shows that row. */
final class FrameLoadListener implements RequestListener<Drawable> {
    final ThumbnailViewHolder holder;
    final int position;

    FrameLoadListener(ThumbnailViewHolder holder, int position, TimelineItem item) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        FrameImageView view = (FrameImageView) holder.imageView;
        if (Integer.valueOf(position).equals(view.getTag(R.id.glide_view_tag)) && resource instanceof BitmapDrawable) {
            view.setFrameBitmap(((BitmapDrawable) resource).getBitmap());
            view.invalidate();
        }
        return false;
    }
}
