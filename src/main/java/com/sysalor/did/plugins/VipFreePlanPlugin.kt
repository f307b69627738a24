/*
 * Gives native code a one-way path to Flutter. After onAttachedToEngine opens the
 * "vip_free_plan_plugin" channel, addExcitationNumber invokes the Dart method of that name with no
 * arguments and no reply handler.
 */
package com.sysalor.did.plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.disposables.CompositeDisposable

class VipFreePlanPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private lateinit var channel: MethodChannel

    private val compositeDisposable = CompositeDisposable()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "vip_free_plan_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        compositeDisposable.clear()
    }

    /**
     * Must only run after onAttachedToEngine, because channel is lateinit and reading it earlier
     * throws.
     */
    fun addExcitationNumber() {
        channel.invokeMethod("addExcitationNumber", null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {}
}
