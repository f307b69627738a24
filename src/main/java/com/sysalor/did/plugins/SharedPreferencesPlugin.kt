/*
 * Connects a Flutter method channel to one private SharedPreferences file, and handles reads,
 * typed writes, single-key removal and clearing. onAttachedToEngine must run before any call
 * arrives, because it creates the channel and registers this object as the handler;
 * onDetachedFromEngine removes the handler. Reads run inside runBlocking on the IO dispatcher, so
 * the calling thread waits for the value. Writes use apply(), which returns before the change
 * reaches disk. Getters and remove take the key as the bare argument, while setters read "key" and
 * "value" from an argument map.
 */
package com.sysalor.did.plugins

import android.content.Context
import android.content.SharedPreferences

import com.sysalor.did.App

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class SharedPreferencesPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel
    /**
     * Set when the object is constructed, so App.getApp() must already return a usable context
     * when the plugin is created.
     */
    private val sharedPreferences: SharedPreferences =
        App.getApp().getSharedPreferences("GPT Notes", Context.MODE_PRIVATE)

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "shared_preferences_plugin"
        )
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch replies exactly once; setters, remove and clear reply with null. A "setInt"
        // call with {"key": "n"} and no value stores 0 under "n".
        when (call.method) {
            "getAll" -> result.success(getAll())
            "getBool" -> result.success(getBool(call.arguments as String?))
            "getDouble" -> result.success(getDouble(call.arguments as String?))
            "getInt" -> result.success(getInt(call.arguments as String?))
            "getString" -> result.success(getString(call.arguments as String?))
            "setBool" -> { setBool(call.argument("key"), call.argument("value")); result.success(null) }
            "setDouble" -> { setDouble(call.argument("key"), call.argument("value")); result.success(null) }
            "setInt" -> { setInt(call.argument("key"), call.argument("value")); result.success(null) }
            "setString" -> { setString(call.argument("key"), call.argument("value")); result.success(null) }
            "remove" -> { remove(call.arguments as String?); result.success(null) }
            "clear" -> { clear(); result.success(null) }
            else -> result.notImplemented()
        }
    }

    private fun getAll(): Map<String, Any?> = runBlocking(Dispatchers.IO) {
        sharedPreferences.all
    }

    private fun getString(key: String?): String? = runBlocking(Dispatchers.IO) {
        // A missing key returns an empty string rather than null.
        sharedPreferences.getString(key, "")
    }

    private fun setString(key: String?, encodedString: String?) {
        sharedPreferences.edit().putString(key, encodedString).apply()
    }

    private fun getInt(key: String?) = runBlocking(Dispatchers.IO) {
        // A missing key returns 0; a key that holds a different type makes SharedPreferences throw
        // ClassCastException.
        sharedPreferences.getInt(key, 0)
    }

    private fun setInt(key: String?, value: Int?) {
        sharedPreferences.edit().putInt(key, value ?: 0).apply()
    }

    // Doubles are stored as their raw long bits
    private fun getDouble(key: String?) = runBlocking(Dispatchers.IO) {
        // A missing key yields the long 0, whose bits decode to 0.0; a value stored by setDouble
        // decodes back bit-for-bit, so 1.5 reads back as exactly 1.5.
        java.lang.Double.longBitsToDouble(sharedPreferences.getLong(key, 0))
    }

    private fun setDouble(key: String?, value: Double?) {
        // A null value is stored as the raw bits of 0.0, which is the long 0.
        sharedPreferences.edit().putLong(key, (value ?: 0.0).toRawBits()).apply()
    }

    private fun getBool(key: String?) = runBlocking(Dispatchers.IO) {
        sharedPreferences.getBoolean(key, false)
    }

    private fun setBool(key: String?, value: Boolean?) {
        sharedPreferences.edit().putBoolean(key, value ?: false).apply()
    }

    private fun remove(key: String?) {
        sharedPreferences.edit().remove(key).apply()
    }

    private fun clear() {
        // Empties the whole preferences file, not only keys written through this channel.
        sharedPreferences.edit().clear().apply()
    }
}
