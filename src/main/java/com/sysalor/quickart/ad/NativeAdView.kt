/*
 * Flutter PlatformView that shows a cached native ad for one placement inside a wrap-content
 * RelativeLayout. Construction builds the layout and at once launches a main-thread coroutine that
 * reads AdPlugin.nativeAdCache, inflates a layout through NativeAdAdapter, and lets AdLoad bind
 * the ad and insert it. The ad result and job are kept in fields so dispose can cancel loading,
 * remove the view and destroy the ad.
 */
package com.sysalor.quickart.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.AdPlugin
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NativeAdView(
    context: Context,
    placement: String,
    layoutRes: String
) : PlatformView {
    /**
     * Held weakly so the view does not keep the context alive; if it is collected, the coroutine
     * returns before inflating.
     */
    private val contextRef = WeakReference(context)
    private var rootLayout: ViewGroup? = null
    private var job: Job? = null
    /**
     * Stays null when dispose runs before the coroutine reads the cache, in which case nothing is
     * destroyed.
     */
    private var successResult: AdResult.SuccessAdResult? = null

    init {
        rootLayout = RelativeLayout(context).also {
            it.layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
        }
        addAdView(rootLayout, placement, layoutRes)
    }

    override fun getView(): View? {
        return rootLayout
    }

    fun addAdView(viewGroup: ViewGroup?, placement: String, layoutRes: String) {
        if (App.app.premiumActive) {
            return
        }
        if (viewGroup == null) {
            return
        }

        // GlobalScope outlives the view, so only the cancel in dispose stops this work.
        job = GlobalScope.launch(Dispatchers.Main) {

            val context = contextRef.get()

            // A missing placement or cleared cache entry yields null, leaving the layout empty.
            val result = AdPlugin.nativeAdCache[placement]?.get()
            successResult = result
            if (result == null) {
                return@launch
            }

            if (context == null) {
                return@launch
            }

            var adContentView = NativeAdAdapter(context, R.layout.native_ad_view).adView
            // The default layout is kept when layoutRes is empty or when resolving or inflating
            // the named layout throws.
            if (layoutRes.isNotEmpty()) {
                try {
                    val id = context.resources.getIdentifier(
                        layoutRes,
                        "layout",
                        context.packageName
                    )
                    adContentView = NativeAdAdapter(context, id).adView
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val adView = AdLoad.getAdView(result, adContentView)
            AdLoad.addAdView(viewGroup, adView)
        }
    }

    override fun dispose() {
        job?.cancel()
        rootLayout?.let {
            AdLoad.removeAdView(it)
            successResult?.let {
                AdLoad.destroy(it)
            }
        }
    }
}
