/*
 * Connects the Flutter "ad_plugin" channel to the native ad library, and onMethodCall dispatches
 * Dart calls to native-ad loading, preloading, cache checks and ad logging. onAttachedToEngine
 * must run first, because it creates the channel and registers the "NativeAdView" platform view
 * factory. loadNativeAd reports back over that same channel. A successful native load is stored in
 * a shared weak-reference cache keyed by placement, measured, and its height sent to Dart as
 * onNativeCallback. The companion log helpers print nothing until Dart sends openToast.
 */
package com.sysalor.quickart.plugins

import android.app.Activity
import android.util.ArrayMap
import com.sysalor.ad.AdLoad
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.util.DensityUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.ad.NativeAdViewFactory
import com.sysalor.quickart.R
import com.sysalor.quickart.ad.NativeAdAdapter
import com.sysalor.quickart.ad.NativeAdPreloader
import com.sysalor.quickart.utils.AdLog
import com.sysalor.quickart.utils.ToastUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AdPlugin(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Assigned in onAttachedToEngine. Because it is lateinit, any use before then throws,
     * including use from loadNativeAd callbacks.
     */
    private lateinit var channel: MethodChannel

    private var job: Job? = null

    companion object {
        //广告信息
        var adLogEnabled: Boolean = false

        /**
         * Shared by all instances. An entry's reference may read null once the ad result is
         * garbage-collected, while its key stays.
         */
        val nativeAdCache = ArrayMap<String, WeakReference<AdResult.SuccessAdResult>>()

        /**
         * Each log helper does nothing until adLogEnabled is true, and prefixes adType to a fixed
         * status message.
         */
        fun logLoadStart(adType: String) {
            if (adLogEnabled) {
                AdLog.log("$adType 广告开始加载")
            }
        }

        fun logLoadFailed(adType: String) {
            if (adLogEnabled) {
                AdLog.log("$adType 广告加载失败")
            }
        }

        fun logLoadSuccess(adType: String) {
            if (adLogEnabled) {
                AdLog.log("$adType 广告加载成功")
            }
        }
    }

    /**
     * When nothing is cached, it starts a preload but still returns false, so the result reflects
     * the state before the preload.
     */
    fun hasCacheOrPreload(placement: String): Boolean {
        val hasCache = AdManager.instance.hasCache(placement)
        if (!hasCache) {
            preloadAds(listOf(placement))
        }
        return hasCache
    }

    fun loadNativeAd(placement: String, layoutRes: String) {
        // Premium users never load native ads, and Dart is not notified.
        if (App.app.premiumActive) {
            return
        }

        val hasAdConfig = AdLoad.hasAdConfig(placement)
        // Both checks must pass. Placement may be the empty string when Dart sent none.
        if (!hasAdConfig || !AdLoad.isConfigured(placement)) {
            return
        }

        logLoadStart("原生")
        // Only success and fail results are handled, and any other result type is ignored.
        AdLoad.load(activity, placement, false, { adResult ->
            if (adResult is AdResult.SuccessAdResult) {
                // View inflation, measuring and the channel call run on the main thread through a
                // new MainScope.
                MainScope().launch {
                    nativeAdCache[placement] = WeakReference(adResult)
                    NativeAdAdapter(activity, R.layout.native_ad_view).adView
                    // An empty layoutRes uses the default layout. Otherwise the name is looked up
                    // as a layout in the app package, and an unknown name yields 0. If the lookup
                    // throws or adView is null, the coroutine ends without telling Dart.
                    val adView = if (layoutRes.isNullOrEmpty()) {
                        NativeAdAdapter(activity, R.layout.native_ad_view).adView
                    } else {
                        try {
                            val identifier = activity.resources.getIdentifier(layoutRes, "layout", activity.packageName)
                            NativeAdAdapter(activity, identifier).adView
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    } ?: return@launch

                    val contentView = adView.contentView
                    // Both specs are UNSPECIFIED, so the view reports its natural height.
                    contentView?.measure(0, 0)
                    var measuredHeight: Int = adView.contentView?.measuredHeight ?: 0
                    if (measuredHeight == 0) {
                        // This is a 50dp fallback: at density 2.75, 50 * 2.75 + 0.5 = 138.0,
                        // giving 138 px, and the + 0.5 rounds to the nearest pixel.
                        measuredHeight = (50 * DensityUtil.getDensity(activity) + 0.5f).toInt()
                    }
                    val args = mapOf(
                        "placement" to placement,
                        "measuredHeight" to measuredHeight,
                    )
                    channel.invokeMethod("onNativeCallback", args)
                }
                // Success is logged at once, before the launched coroutine has built the view.
                logLoadSuccess("原生")
            } else if (adResult is AdResult.FailAdResult) {
                logLoadFailed("原生")
            }
        })
    }

    fun preloadAds(placementIds: List<String>) {
        // Non-empty lists go to the preloader in one vararg call.
        if (placementIds.isEmpty()) return
        NativeAdPreloader.preloadPlacements(*placementIds.toTypedArray())
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding.platformViewRegistry.registerViewFactory("NativeAdView", NativeAdViewFactory())

        channel = MethodChannel(binding.binaryMessenger, "ad_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        job?.cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "loadNativeAd" -> {
                // Missing or non-string arguments become empty strings.
                val map = call.arguments as? Map<String, Any?>
                val placement: String? = map?.get("placement") as? String
                val layoutRes: String? = map?.get("layoutRes") as? String
                loadNativeAd(placement ?: "", layoutRes ?: "")
            }
            "preloadAds" -> {
                preloadAds(call.arguments as List<String>)
            }
            "hasCache" -> {
                // A null argument becomes the text "null" and is used as the placement.
                val arg = call.arguments.toString()
                result.success(hasCacheOrPreload(arg))
            }
            "openToast" -> {
                // This sets the flag for every instance, and nothing here clears it.
                adLogEnabled = true
                ToastUtils.show("广告信息展示已开启")
            }
            else -> {
                // Unknown method names are reported to Dart as not implemented.
                result.notImplemented()
            }
        }
    }
}
