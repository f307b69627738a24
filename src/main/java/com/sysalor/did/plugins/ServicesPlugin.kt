/*
 * Starts DIDService at Dart's request: "startService" copies the call's arguments into Intent
 * extras and starts the service through the activity given to the constructor. onAttachedToEngine
 * must run first to register this handler. The reply only echoes worksId and is sent as soon as
 * the start request is made, so Dart learns nothing of the service's own work.
 */
package com.sysalor.did.plugins

import android.app.Activity
import android.content.Intent
import android.os.Build
import com.sysalor.did.services.DIDService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ServicesPlugin(private val activity: Activity) : FlutterPlugin,
    MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "services_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startService" -> {
                val intent = Intent()
                intent.setClass(activity, DIDService::class.java)

                // Every argument is read as nullable. A missing key gives null, and that null is
                // still put as an extra under the same name.
                val worksId = call.argument<Int>("worksId")
                val worksCover: String? = call.argument<String>("worksCover")
                val voiceContent: String? = call.argument<String>("voiceContent")
                val voiceStyle: String? = call.argument<String>("voiceStyle")
                val voiceName: String? = call.argument<String>("voiceName")
                val voiceLang: String? = call.argument<String>("voiceLang")
                val isVip: Boolean? = call.argument<Boolean>("isVip")
                val localVoicePath: String? = call.argument<String>("localVoicePath")

                intent.putExtra("worksId", worksId)
                intent.putExtra("worksCover", worksCover)
                intent.putExtra("voiceContent", voiceContent)
                intent.putExtra("voiceStyle", voiceStyle)
                intent.putExtra("voiceName", voiceName)
                intent.putExtra("voiceLang", voiceLang)
                intent.putExtra("isVip", isVip)
                intent.putExtra("localVoicePath", localVoicePath)

                // From Android 8.0 (API 26), a service started while the app may be in the
                // background must go through startForegroundService. The service then has to call
                // startForeground within a few seconds, or the system stops the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent)
                } else {
                    activity.startService(intent)
                }
                // worksId is null here if Dart omitted it.
                result.success(worksId)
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
