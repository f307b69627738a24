/*
 * Glide target that receives a loaded thumbnail for a trim-mode ThumbnailViewHolder's ImageView
 * and casts the ready resource to Drawable.
 */
package timelineadapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.timeline.TimelineItem;

public final class ThumbnailTarget extends CustomViewTarget {

    public final ThumbnailViewHolder viewHolder;
    public ThumbnailTarget(ThumbnailViewHolder viewHolder, ImageView imageView, TimelineItem item) {
        super(imageView);
        this.viewHolder = viewHolder;
    }

    /**
     * Does nothing, so a failed load leaves the ImageView showing whatever it had before.
     */
    @Override // com.bumptech.glide.request.target.Target, com.bumptech.glide.request.target.CustomViewTarget
    public void onLoadFailed(Drawable drawable) {

    }

    /**
     * Also empty: when Glide clears the request, this target does not reset the view.
     */
    @Override // com.bumptech.glide.request.target.Target, com.bumptech.glide.request.target.CustomViewTarget
    public void onResourceCleared(Drawable drawable) {

    }

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(Object obj, Transition transition) {
        Drawable drawable = (Drawable) obj;
        throw null;
    }
}
