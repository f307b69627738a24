/*
 * Shows a banner ad inside a Flutter platform view by wrapping it in a RelativeLayout that fills
 * the width and wraps its height. Construction starts a main-thread coroutine that takes an
 * already loaded ad result for the placement from AdPlugin.bannerMap, inflates an adapter view and
 * attaches the ad to the container. The container is returned at once, so it stays empty until
 * that coroutine runs, and empty for good if the user is VIP or no result is cached. dispose
 * cancels the coroutine, detaches the ad and destroys the result it kept.
 */
package com.sysalor.did.ad.plugins

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.did.App
import com.sysalor.did.ad.BannerAdAdapter
import com.sysalor.did.analytics.analysis
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BannerView(
    context: Context,
    placement: String = "",
    layoutRes: String = ""
) : PlatformView {
    private var viewGroup: ViewGroup? = null
    private var adResult: AdResult.SuccessAdResult? = null
    /**
     * Held weakly and read again inside the coroutine, so a context released before it runs makes
     * the coroutine exit without touching the ad.
     */
    private var contextRef: WeakReference<Context>? = null
    private var job: Job? = null

    init {
        contextRef = WeakReference(context)
        viewGroup = RelativeLayout(context)
        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        (viewGroup as? RelativeLayout)?.layoutParams = params
        // Runs during construction, after layout params are set, so the container exists before
        // any ad is added.
        addBanner(viewGroup, placement, layoutRes)
    }

    override fun getView(): View? {
        return viewGroup
    }

    override fun dispose() {
        // Cancels a coroutine that has not run yet, so it cannot attach an ad after the view is
        // disposed.
        job?.cancel()
        val viewGroup = viewGroup ?: return
        AdLoad.removeAdView(viewGroup)
        // Only set once the coroutine found a cached result, so an ad that never appeared is not
        // destroyed.
        adResult?.let {
            AdLoad.destroy(it)
        }
    }

    private fun addBanner(viewGroup: ViewGroup?, placement: String, layoutRes: String) {
        if (App.app.isVip() || viewGroup == null) {
            return
        }

        // Both checks must pass before anything is launched; otherwise the container stays empty.
        if (AdLoad.hasAdConfig(placement) && AdLoad.isConfigured(placement)) {
            job = GlobalScope.launch(Dispatchers.Main) {
                val context = contextRef?.get()
                val adResult =
                    AdPlugin.bannerMap[placement]?.get() ?: return@launch

                if (context == null) {
                    return@launch
                }

                this@BannerView.adResult = adResult
                var adView = BannerAdAdapter(context).adView
                // A non-empty layout name is looked up at runtime; if building the custom adapter
                // throws, the default adapter view from above is kept.
                if (layoutRes.isNotEmpty()) {
                    try {
                        val layoutId = context.resources.getIdentifier(layoutRes, "layout", context.packageName)
                        adView = BannerAdAdapter(context, layoutId).adView
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AdLoad.getAdView(adResult, adView).run {
                    AdLoad.addAdView(viewGroup, this)
                }

                // Only these two placements log a display event; any other placement logs nothing.
                when (placement) {
                    "studio_ad" -> context.analysis("展示工作室广告")
                    "export_result_ad" -> context.analysis("展示导出结果页广告")
                }
            }
        }
    }
}
