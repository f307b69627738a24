/*
 * Glide listener that, once the first image is ready, starts a second untransformed load of url
 * into an ActivityDrawableTarget, but only if shouldLoad is set, url isn't blank and the activity
 * is still alive. Both callbacks return false, so Glide still delivers the first result or failure
 * to the original target.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    private val activity: NativeTemplateCreateActivity,
    private val url: String,
    private val shouldLoad: Boolean
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (shouldLoad && url.isNotBlank() && !activity.isFinishing && !activity.isDestroyed) {
            Glide.with(activity)
                .load(url)
                .dontTransform()
                .into(ActivityDrawableTarget(activity))
        }
        return false
    }
}
