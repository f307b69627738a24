/*
 * Supplies the platform view for a Flutter embedding: each create call ignores its context, id and
 * arguments and returns a new GalleryView.
 */
package com.sysalor.did.gallery.plugins

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class GalleryViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return GalleryView()
    }
}
