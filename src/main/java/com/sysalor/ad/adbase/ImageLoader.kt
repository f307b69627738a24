/*
 * Gives image loaders a plain ImageView as their default target; the remaining interface methods
 * are left to subclasses.
 */
package com.sysalor.ad.adbase

import android.content.Context
import android.widget.ImageView

/**
 * 默认的ImageView创建，如需使用ImageView以外的View来显示图片
 * 重写此类即可
 */

abstract class ImageLoader:com.sysalor.ad.adbase.interfaces.ImageLoader<ImageView>{
    override fun createImageView(context: Context?): ImageView {
        return  ImageView(context)
    }
}
