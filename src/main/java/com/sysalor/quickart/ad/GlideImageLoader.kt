/*
 * Plugs Glide into the ad library's ImageLoader so ad images load into views; a null view or
 * context skips loading.
 */
package com.sysalor.quickart.ad

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sysalor.ad.adbase.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, model: Any?, view: ImageView?) {
        if (view == null || context == null) {
            return
        }
        Glide.with(context).load(model).into(view)
    }
}
