/*
 * Serves the "local_share_plugin" channel with one action, which passes a share request from Dart
 * to LocalShareUtils.share together with the activity given to the constructor. onAttachedToEngine
 * must run first to register this handler, and other method names get notImplemented.
 */
package com.sysalor.did.plugins

import android.app.Activity
import com.sysalor.quickart.utils.LocalShareUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SharePlugin(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {
        const val ACTION_BY_LOCAL_SHARE = "action_by_local_share"
    }

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "local_share_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            ACTION_BY_LOCAL_SHARE -> {
                val packageName: String? = call.argument<String>("packageName")
                // All four arguments are optional and go to share as read, null included.
                val shareType: Int? = call.argument<Int>("shareType")
                val shareTag: String? = call.argument<String>("shareTag")
                val shareMediaPath: String? = call.argument<String>("shareMediaPath")
                // The argument order differs from the reads above: type, media path, tag, then
                // package name. Whatever share returns is sent back to Dart as the reply.
                LocalShareUtils.share(activity, shareType, shareMediaPath, shareTag, packageName).let {
                    result.success(it)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
