/*
 * Opens the free-uses dialog in MainActivity when Dart asks, and keeps the call open until
 * setResult hands back the click type. onMethodCall stores the Result in channelResult, then on
 * the main thread reapplies the app language and shows the dialog. setResult answers that stored
 * Result and clears it. Only one call can be pending, so a new request first ends the older one
 * with a CANCELLED error.
 */
package com.sysalor.did.plugins

import com.sysalor.did.MainActivity
import com.sysalor.did.utils.AppUtil
import com.sysalor.did.utils.LanguageConfig
import com.sysalor.did.utils.LanguageUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FreeTimesDialogPlugin(private val activity: MainActivity) : FlutterPlugin,
    MethodChannel.MethodCallHandler {
    companion object {
        const val METHOD_REMOTE_SHOW_TIMES_DIALOG = "showTimesDialog"
    }

    /**
     * Holds the result of the pending dialog call so setResult can answer it later, once the dialog
     * is clicked. A newer dialog call replaces it after ending the older one with an error.
     */
    private var channelResult: MethodChannel.Result? = null

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "free_times_dialog_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_REMOTE_SHOW_TIMES_DIALOG -> {
                channelResult?.error("CANCELLED", "Replaced by a newer showTimesDialog call", null)
                channelResult = result
                // Missing arguments fall back to 0 uses and false for isIntegral, and both are
                // passed unchanged to openUseFreeDialog.
                val times = call.argument<Int>("times") ?: 0
                val isIntegral = call.argument<Boolean>("isIntegral") ?: false
                // MainScope runs on the main dispatcher, which the language change and the dialog
                // need. onMethodCall returns before they run, leaving the reply to setResult.
                MainScope().launch {
                    // The language code is resolved from the activity's language and country and
                    // applied before openUseFreeDialog runs.
                    val code = LanguageConfig.getLanguageCode(activity, AppUtil.getLanguageCountry(activity))
                    LanguageUtil.changeLanguage(activity, code)
                    activity.openUseFreeDialog(times, isIntegral)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 回调点击事件类型
     */
    fun setResult(clickType: Int) {
        // Does nothing if no call is pending.
        channelResult?.success(clickType)
        // Clearing stops a second click from replying to the same Result, which the channel allows
        // to be answered only once.
        channelResult = null
    }
}
