/*
 * Serves the "language_switch_plugin" channel with one method, switchLanguage, which calls
 * LanguageUtil.updateLanguage. onAttachedToEngine must run first to register this handler.
 */
package com.sysalor.did.plugins

import android.content.Context
import android.content.SharedPreferences
import com.sysalor.did.App
import com.sysalor.did.utils.LanguageUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LanguageSwitchPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel
    private var sharedPreferences: SharedPreferences = App.app.getSharedPreferences("GPT Notes", Context.MODE_PRIVATE)

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "language_switch_plugin")
        channel.setMethodCallHandler(this)
    }

    /**
     * The reply is null and is sent after updateLanguage returns. Every other method name gets
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "switchLanguage" -> { switchLanguage(); result.success(null) }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    private fun switchLanguage() {
        // Passes App.app, the application object, not an activity.
        LanguageUtil.updateLanguage(App.app)
    }
}
