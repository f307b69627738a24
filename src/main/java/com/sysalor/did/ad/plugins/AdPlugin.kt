/*
 * Bridges Flutter to native banner ads. Flutter calls loadBanner over the "ad_plugin" channel. The
 * plugin then loads an ad for the placement, caches the result in bannerMap, builds and measures
 * its view, and sends the placement and pixel height back through bannerResult. onAttachedToEngine
 * must run before any call, because it creates the channel and registers the BannerView factory.
 */
package com.sysalor.did.ad.plugins

import android.app.Activity
import android.util.ArrayMap
import android.view.View

import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.util.DensityUtil
import com.sysalor.did.App
import com.sysalor.did.ad.BannerAdAdapter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdPlugin(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * This is set in onAttachedToEngine, and reading it earlier throws because it is lateinit.
     */
    private lateinit var channel: MethodChannel
    /**
     * Only the latest load coroutine is kept; each loadBanner call overwrites it, so detaching
     * cancels just the most recent one.
     */
    private var job: Job? = null

    /**
     * The companion object is shared by every plugin instance and keyed by placement; weak
     * references mean a cached result can be cleared once nothing else holds it.
     */
    companion object {
        //广告位缓存
        val bannerMap = ArrayMap<String, WeakReference<AdResult.SuccessAdResult>>()

        //调用方法:加载Banner广告
        const val METHOD_LOAD_BANNER = "loadBanner"
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        //注册View
        binding.platformViewRegistry.registerViewFactory(
            "BannerView", BannerViewFactory()
        )

        //注册通道
        channel = MethodChannel(binding.binaryMessenger, "ad_plugin")
        //监听通道
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // This stops a pending load from calling the channel after detach.
        job?.cancel()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_LOAD_BANNER -> {
                // A missing or non-map argument gives null and non-string values fall back to "",
                // so a malformed call still reaches loadBanner with empty strings.
                val arguments = call.arguments as? Map<*, *>
                val placement = (arguments?.get("placement") as? String) ?: ""
                val layoutRes = (arguments?.get("layoutRes") as? String) ?: ""
                loadBanner(placement, layoutRes)
            }
            else -> result.notImplemented()
        }
    }

    private fun loadBanner(placement: String = "", layoutRes: String = "") {
        // If any check fails, no coroutine starts and Flutter receives no bannerResult for this
        // placement.
        if (!(App.app.isVip) && AdLoad.hasAdConfig(placement) && AdLoad.isConfigured(placement)) {
            // The coroutine runs on the main thread because the view inflation and measuring below
            // touch Android views.
            job = GlobalScope.launch(Dispatchers.Main) {
                delay(168)
                // Only successful results produce a view; every other emitted result is ignored.
                AdLoad.loadAd(activity, placement).collect {
                    when (it) {
                        is AdResult.SuccessAdResult -> {
                            withContext(Dispatchers.Main) {
                                // The result is cached before the view is built, so the entry
                                // exists even if the later steps fail.
                                bannerMap[placement] = WeakReference(it)

                                // The default adapter layout is used when layoutRes is empty or
                                // its lookup throws.
                                var bindView = BannerAdAdapter(activity).adView

                                try {
                                    if (layoutRes.isNotEmpty()) {
                                        // This resolves the layout name sent from Flutter into a
                                        // resource id within the app's own package.
                                        val id = activity.resources.getIdentifier(
                                            layoutRes, "layout", activity.packageName
                                        )
                                        bindView = BannerAdAdapter(activity, id).adView
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                //获取广告数据和view
                                val adView = AdLoad.getAdView(it, bindView)
                                //计算高度
                                adView?.measure(
                                    View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
                                )
                                // UNSPECIFIED specs let the view report its natural height, and a
                                // null adView counts as 0.
                                var measuredHeight = adView?.measuredHeight ?: 0

                                //广告view的高度为0
                                if (measuredHeight == 0) {
                                    // The fallback height is 50 dp in pixels, rounded; for
                                    // example, density 2.75 gives 50*2.75+0.5 = 138.0, which
                                    // becomes 138.
                                    measuredHeight = (50 * DensityUtil.getDensity(activity) + 0.5f).toInt()
                                }

                                //返回数据
                                channel.invokeMethod("bannerResult", mutableMapOf<String, Any>(
                                    "placement" to placement,
                                    "measuredHeight" to measuredHeight
                                ))
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
