package com.sysalor.did.plugins

import android.content.Context
import com.sysalor.did.MainActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges "video_editor_plugin" calls to MainActivity's editor and later returns the edited output
 * through setResult.
 */
class VideoEditorPlugin(private val activity: MainActivity) : FlutterPlugin,
    MethodChannel.MethodCallHandler {

    companion object {
        const val METHOD_VIDEO_EDITOR = "videoEditor"
    }

    private var context: Context? = null
    /**
     * Holds the pending editor call's result; a newer editor call replaces it after ending the
     * older one with an error, so only the most recent caller gets the reply.
     */
    private var channelResult: MethodChannel.Result? = null

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "video_editor_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_VIDEO_EDITOR -> {
                channelResult?.error("CANCELLED", "Replaced by a newer videoEditor call", null)
                channelResult = result
                // Missing arguments fall back to "" and 0 rather than failing the call.
                val videoPath = call.argument<String>("videoPath") ?: ""
                val times = call.argument<Int>("times") ?: 0
                val text = call.argument<String>("text") ?: ""
                activity.openVideoEditor(videoPath, times, text)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Called by the activity when editing finishes; does nothing if no call is pending, and a
     * second call does nothing.
     */
    fun setResult(outPutPath: String, isConsume: Boolean) {
        val map = mutableMapOf<String, Any>()
        // Dart receives a map with keys outPutPath and isConsume.
        map["outPutPath"] = outPutPath
        map["isConsume"] = isConsume
        channelResult?.success(map)
        channelResult = null
    }
}
