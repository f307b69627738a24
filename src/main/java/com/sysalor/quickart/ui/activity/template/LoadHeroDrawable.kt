/*
 * Decodes a drawable resource through ImageDecoder and returns null instead of throwing when
 * decoding fails.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable

fun loadHeroDrawable(activity: LegacyNativeTemplateCreateActivity, resId: Int): Drawable? {
    // runCatching absorbs any exception, including one for a bad resource id.
    return runCatching {
        val source = ImageDecoder.createSource(activity.resources, resId)
        ImageDecoder.decodeDrawable(source)
    }.getOrNull()
}
