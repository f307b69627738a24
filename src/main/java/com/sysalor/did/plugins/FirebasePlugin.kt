/*
 * Serves the "firebase_plugin" method channel, through which Dart reads remote-config values by
 * key, logs an analytics event or fetches a stored id. onAttachedToEngine must run first to create
 * the channel and register this handler. The typed getters take call.arguments as the key and pass
 * it to FirebaseRemoteConfigs with a fixed default. getId reads local preferences rather than
 * calling Firebase.
 */
package com.sysalor.did.plugins

import com.sysalor.did.App
import com.sysalor.did.analytics.analysis
import com.sysalor.did.firebase.FirebaseRemoteConfigs
import com.sysalor.did.utils.SPUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class FirebasePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {
        const val METHOD_REMOTE_GET_INT = "getInt"
        const val METHOD_REMOTE_GET_BOOLEAN = "getBoolean"
        const val METHOD_REMOTE_GET_STRING = "getString"

        const val METHOD_ANALYSIS = "analysis"
        const val METHOD_REMOTE_GET_ID = "getId"
    }

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "firebase_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            METHOD_ANALYSIS -> {
                callanalysis(call, result)
            }
            METHOD_REMOTE_GET_INT -> {
                getInt(call, result)
            }
            METHOD_REMOTE_GET_BOOLEAN -> {
                getBoolean(call, result)
            }
            METHOD_REMOTE_GET_ID -> {
                getId(call, result)
            }
            METHOD_REMOTE_GET_STRING -> {
                getString(call, result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    private fun getInt(call: MethodCall, result: MethodChannel.Result){
        // The cast throws if arguments is null or not a String, so Dart must send the bare key,
        // not a map. getBoolean, getString and callanalysis share this rule.
        val params = call.arguments as String
        // The value is read as a Long, so Dart receives a 64-bit int, and the default passed is 0.
        result.success(FirebaseRemoteConfigs.getLong(params, 0))
    }
    private fun getBoolean(call: MethodCall, result: MethodChannel.Result){
        val params = call.arguments as String
        result.success(FirebaseRemoteConfigs.getBoolean(params, false))
    }
    private fun getString(call: MethodCall, result: MethodChannel.Result){
        val params = call.arguments as String
        result.success(FirebaseRemoteConfigs.getString(params, ""))
    }
    private fun callanalysis(call:MethodCall,result: MethodChannel.Result){
        val params = call.arguments as String
        App.app.applicationContext.analysis(params)
        // The reply is null and is sent right after analysis returns, so nothing from the event
        // reaches Dart.
        result.success(null)
    }
    private fun getId(call: MethodCall, result: MethodChannel.Result){
        result.success(getFirebaseId())
    }

    private fun getFirebaseId(): String {
        // runBlocking holds the calling thread until the preference read on Dispatchers.IO
        // finishes, so the reply is sent only after the value is read. The result is then cast to
        // String, which throws if another type is stored under "firebase_id".
        return runBlocking(Dispatchers.IO) {
            SPUtil.getSP("firebase_id", "")
        } as String
    }
}
