/*
 * Serves the "app_plugin" method channel, letting Dart ask for available and total memory, a
 * membership flag and an identifier. onAttachedToEngine creates the channel and registers this
 * object as handler, so it must run before any call arrives, and onDetachedFromEngine removes the
 * handler. Each call is answered once inside onMethodCall, and an unknown method name gets
 * notImplemented.
 */
package com.sysalor.did.plugins

import android.app.ActivityManager
import android.content.Context
import com.sysalor.did.App
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.FileUtil
import com.sysalor.googlepay.GoogleBilling
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AppPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {
        const val METHOD_QUERY_MEMORY = "queryMemory"
        const val METHOD_QUERY_VIP = "queryVip"
        const val METHOD_GET_UUID = "getUuid"
        const val METHOD_IS_VIP = "isVip"
    }

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "app_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_QUERY_MEMORY -> {
                result.success(queryMemory())
            }
            METHOD_QUERY_VIP -> {
                // The billing result is stored through App.app.setVip before it is returned. A
                // later isVip call reads only App.app, so it sees the value from the last
                // queryVip.
                GoogleBilling.queryVip().let {
                    App.app.setVip(it)
                    result.success(it)
                }
            }
            METHOD_GET_UUID -> {
                result.success(getUuid())
            }
            METHOD_IS_VIP -> {
                result.success(App.app.isVip())
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    private fun queryMemory(): String {
        val am: ActivityManager =
            App.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        // getMemoryInfo fills outInfo in place. availMem and totalMem are byte counts, each
        // formatted with a divisor of 1024^3 bytes, and the two parts are joined as
        // "available/total".
        am.getMemoryInfo(outInfo)
        return FileUtil.getFileSizeFormat(outInfo.availMem, 1024L * 1024L * 1024L) +
                "/" +
                FileUtil.getFileSizeFormat(outInfo.totalMem, 1024L * 1024L * 1024L)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun getUuid(): String {
        return AppUtil.getUuid()
    }
}
