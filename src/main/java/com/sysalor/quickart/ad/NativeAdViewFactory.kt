package com.sysalor.quickart.ad

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Makes the "NativeAdView" platform view that Flutter shows; the creation args are a map with the
 * ad's "placement" and, optionally, the name of its "layoutRes" layout.
 */
class NativeAdViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val map = args as? Map<*, *>
        return NativeAdView(context, map?.get("placement") as? String ?: "", map?.get("layoutRes") as? String ?: "")
    }
}
