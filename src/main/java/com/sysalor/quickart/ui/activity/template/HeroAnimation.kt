/*
 * Decodes a hero resource on the IO dispatcher and shows it in the hero image view, looping it
 * when it is animated; if decoding fails, Glide loads the resource URI instead.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeTemplateCreateActivity.showHeroAnimation(resId: Int) {
    val drawable = withContext(Dispatchers.IO) {
        decodeHeroDrawable(resId)
    }

    // The activity can finish while decoding runs, so the views are left untouched in that case.
    if (isFinishing || isDestroyed) return

    if (drawable == null) {
        Glide.with(this@showHeroAnimation)
            .load(Uri.parse("android.resource://$packageName/$resId"))
            .centerCrop()
            .into(binding.ivTemplateHero)
        return
    }

    binding.ivTemplateHero.setImageDrawable(drawable)
    if (drawable is AnimatedImageDrawable) {
        drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
        drawable.start()
    }
}
