/*
 * Decodes a drawable resource with ImageDecoder and turns any decoding failure into null, so
 * callers get an optional drawable.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.ImageDecoder
import android.graphics.drawable.Drawable

internal fun LegacyNativeTemplateCreateActivity.decodeHeroDrawable(resId: Int): Drawable? {
    return try {
        // 使用 ImageDecoder 解码资源
        ImageDecoder.decodeDrawable(ImageDecoder.createSource(resources, resId))
    } catch (e: Throwable) {
        // 解码失败时返回 null
        null
    }
}
