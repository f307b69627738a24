/*
 * Runs UMP.check on the bound activity when Flutter sends "check" over the "ump_plugin" channel,
 * then tries to start the ad SDK before answering Flutter with null. initAdsSdk calls AdSdk.init
 * with the application context only if UMP.isAgree() is true at that moment. So a check that ends
 * without agreement leaves the SDK unstarted, and a later check can still start it.
 */
package com.sysalor.did.plugins

import android.app.Activity
import com.sysalor.did.ad.AdSdk
import com.sysalor.did.utils.ump.UMP
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

class UMPPlugin(var activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel

    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    companion object {
        const val METHOD_CHECK = "check"
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // The result is answered once the check completes;
            // formError is ignored and init is attempted either way.
            METHOD_CHECK -> {
                UMP.check(activity) { formError ->
                    initAdsSdk()
                    result.success(null)
                }
            }
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "ump_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun initAdsSdk() {
        if (UMP.isAgree()) {
            // getAndSet lets only the first agreeing call per plugin instance reach AdSdk.init,
            // even when checks overlap.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                return
            }
            AdSdk.init(activity.applicationContext)
        }
    }
}
