/*
 * Serializable image loader that creates a typed view and later displays an arbitrary source in
 * it.
 */
package com.sysalor.ad.adbase.interfaces

import android.content.Context
import android.view.View

import java.io.Serializable

interface ImageLoader<T : View> : Serializable {

    fun createImageView(context: Context?): T

    fun displayImage(context: Context?, uri: Any?, view: T?)

}
