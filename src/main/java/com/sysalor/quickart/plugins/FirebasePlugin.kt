/*
 * Gives Flutter the cached Firebase id, event logging and remote-config lookups over the
 * "firebase_plugin" method channel. Once attached to an engine, the plugin sends each incoming
 * call by its method name to the cache, the analytics extension or FirebaseRemoteConfigs, and
 * answers through the Result. Unknown names get notImplemented. The channel is lateinit, so
 * onAttachedToEngine must run before onDetachedFromEngine.
 */
package com.sysalor.quickart.plugins

import com.sysalor.quickart.App
import com.sysalor.quickart.analytics.logJoinedEvents
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs
import com.sysalor.quickart.utils.CacheUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class FirebasePlugin : FlutterPlugin, MethodCallHandler {

    lateinit var channel: MethodChannel

    /**
     * Blocks the calling thread while the cached id is read on the IO dispatcher, so the channel
     * reply gets a plain String rather than a suspended value.
     */
    fun getFirebaseId() = runBlocking(Dispatchers.IO) {
        CacheUtils.getString("firebase_id", "")
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "firebase_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }


    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getId" -> {
                result.success(getFirebaseId())
            }
            "analysis" -> {
                App.app.applicationContext.logJoinedEvents(call.arguments as String)
                result.success(null)
            }
            "getInt" ->{
                // Each remote-config lookup takes its key as the call's String argument. Integers
                // come back as Long with a default of 0L, booleans default to false and strings
                // default to empty.
                val key = call.arguments as String
                result.success(FirebaseRemoteConfigs.getLong(key, 0L))
            }
            "getBoolean" ->{
                val key = call.arguments as String
                result.success(FirebaseRemoteConfigs.getBoolean(key, false))
            }
            "getString" ->{
                val key = call.arguments as String
                result.success(FirebaseRemoteConfigs.getString(key, ""))
            }
            else -> result.notImplemented()
        }
    }

    companion object {

    }
}
