package com.beldarex.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

/** Images (an address, a uri or a file path) loaded into a view with Glide; [errorResId] when they can't be. */
object ImageLoadUtil {
    fun display(context: Context, model: Any?, imageView: ImageView, errorResId: Int, listener: RequestListener<Drawable>?) {
        var request = Glide.with(context).load(model)
        if (errorResId != 0) request = request.error(errorResId)
        if (listener != null) request = request.listener(listener)
        request.into(imageView)
    }
}
