/*
 * Ad module image loader that hands image loading to Glide.
 */
package com.sysalor.did.ad

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sysalor.ad.adbase.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(
        context: Context?,
        path: Any?,
        imageView: ImageView?
    ) {
        // A null context or view silently skips the load.
        if (imageView != null && context != null) {
            Glide.with(context).load(path).into(imageView)
        }
    }
}
