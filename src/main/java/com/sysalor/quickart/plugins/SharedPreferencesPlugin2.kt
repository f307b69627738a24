/*
 * Exposes a private SharedPreferences store to Flutter through a method channel, turning each
 * incoming method name into a typed read or write on that store. onAttachedToEngine must run
 * before any call arrives, because it creates the channel and registers this object as its
 * handler. Setters take a map with "key" and "value" and reply null at once. Getters and remove
 * take the key as the whole argument, and reads block the calling thread on Dispatchers.IO until
 * the value is back.
 */
package com.sysalor.quickart.plugins

import android.content.Context
import android.content.SharedPreferences
import com.sysalor.quickart.App
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Shared Preferences 插件2
 * <p>
 * 通过 "shared_preferences_plugin" 通道读写 "quick-art" 配置
 */
class SharedPreferencesPlugin2 : FlutterPlugin, MethodCallHandler {
    /**
     * Set only in onAttachedToEngine; touching it earlier throws because it is lateinit.
     */
    private lateinit var channel: MethodChannel
    /**
     * Read when the plugin is constructed, so App.app must already be available.
     */
    private var preferences: SharedPreferences =
            App.app.getSharedPreferences("quick-art", Context.MODE_PRIVATE)

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "shared_preferences_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when {
            // The reply is sent right after apply() returns, so Dart can go on before the write
            // reaches disk.
            call.method == "setBool" -> { setBool(call.argument("key"), call.argument("value")); result.success(null) }
            call.method == "setDouble" -> { setDouble(call.argument("key"), call.argument("value")); result.success(null) }
            call.method == "setInt" -> { setInt(call.argument("key"), call.argument("value")); result.success(null) }
            call.method == "setString" -> { setString(call.argument("key"), call.argument("value")); result.success(null) }
            // Getters cast the raw argument to String?; a map or other type here throws
            // ClassCastException.
            call.method == "getBool" -> result.success(getBool(call.arguments as String?))
            call.method == "getDouble" -> result.success(getDouble(call.arguments as String?))
            call.method == "getInt" -> result.success(getInt(call.arguments as String?))
            call.method == "getString" -> result.success(getString(call.arguments as String?))
            call.method == "remove" -> { remove(call.arguments as String?); result.success(null) }
            call.method == "clear" -> { clear(); result.success(null) }
            call.method == "getAll" -> result.success(getAll())
            else -> result.notImplemented()
        }
    }

    fun clear() {
        // Writes are applied to memory at once, in the order they arrive; apply() saves them in
        // the background.
        preferences.edit().clear().apply()
    }

    /**
     * Doubles appear in this map as the Long bit patterns written by setDouble, not as Double
     * values.
     */
    fun getAll(): Map<String, *> = runBlocking(Dispatchers.IO) {
        preferences.all
    }

    /**
     * A missing key yields false here, 0 from getInt and 0.0 from getDouble (zero bits).
     */
    fun getBool(key: String?) = runBlocking(Dispatchers.IO) {
        preferences.getBoolean(key, false)
    }

    // Doubles are stored as their raw long bits
    fun getDouble(key: String?) = runBlocking(Dispatchers.IO) {
        Double.fromBits(preferences.getLong(key, 0))
    }

    fun getInt(key: String?) = runBlocking(Dispatchers.IO) {
        preferences.getInt(key, 0)
    }

    fun getString(key: String?) = runBlocking(Dispatchers.IO) {
        preferences.getString(key, "")
    }

    fun remove(key: String?) {
        preferences.edit().remove(key).apply()
    }

    fun setBool(key: String?, value: Boolean?) {
        // A null value from Dart is stored as false rather than removing the key; setDouble and
        // setInt likewise store 0.0 and 0.
        preferences.edit().putBoolean(key, value ?: false).apply()
    }

    fun setDouble(key: String?, value: Double?) {
        // A value such as 1.5 round-trips exactly because the bits are stored unchanged.
        preferences.edit().putLong(key, (value ?: 0.0).toRawBits()).apply()
    }

    fun setInt(key: String?, value: Int?) {
        preferences.edit().putInt(key, value ?: 0).apply()
    }

    fun setString(key: String?, value: String?) {
        // A null value passed to putString acts like remove for that key.
        preferences.edit().putString(key, value).apply()
    }
}
