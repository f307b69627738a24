/*
 * Builds a BannerView for each Flutter platform view from a creation-argument map, taking the
 * "placement" and "layoutRes" strings; a missing, non-string or non-map value becomes an empty
 * string.
 */
package com.sysalor.did.ad.plugins

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class BannerViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        var placement = ""
        var layoutRes = ""

        try {
            val m = args as? Map<*, *>
            placement = m?.get("placement") as? String ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            // If reading placement throws, the view is built at once with an empty layout name.
            return BannerView(context, placement, layoutRes)
        }

        try {
            val m = args as? Map<*, *>
            layoutRes = m?.get("layoutRes") as? String ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return BannerView(context, placement, layoutRes)
    }
}
