/*
 * Decodes a resource with ImageDecoder and turns any thrown failure into null, so callers can fall
 * back to another loader.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable

internal fun NativeTemplateCreateActivity.decodeHeroDrawable(resId: Int): Drawable? = runCatching {
    val imageSource = ImageDecoder.createSource(resources, resId)
    ImageDecoder.decodeDrawable(imageSource)
}.getOrNull()
