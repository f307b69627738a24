/*
 * Decodes a drawable resource on the IO dispatcher into the activity's hero image, falls back to
 * Glide when decoding fails, and loops the image if it is animated.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showHeroAnimation(activity: NativeTemplateCreateActivity, resId: Int) {
    val drawable = withContext(Dispatchers.IO) {
        // Any decode failure becomes null instead of propagating, which sends the image to the
        // Glide fallback.
        runCatching {
            val source = ImageDecoder.createSource(activity.resources, resId)
            ImageDecoder.decodeDrawable(source)
        }.getOrNull()
    }
    // The decode suspends, so the activity may have closed in the meantime; its views are then
    // left alone.
    if (activity.isFinishing || activity.isDestroyed) return

    if (drawable == null) {
        val uri = Uri.parse("android.resource://${activity.packageName}/$resId")
        Glide.with(activity)
            .load(uri)
            .centerCrop()
            .into(activity.binding.ivTemplateHero)
        return
    }

    activity.binding.ivTemplateHero.setImageDrawable(drawable)
    // Static drawables are only set.
    if (drawable is AnimatedImageDrawable) {
        drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
        drawable.start()
    }
}
