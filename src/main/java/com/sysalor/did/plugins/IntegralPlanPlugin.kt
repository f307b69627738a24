/*
 * Bridges a Flutter engine and native code over the "integral_plan_plugin" method channel, so
 * native callers can notify Dart through addExcitationNumber once attached.
 */
package com.sysalor.did.plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.reactivex.disposables.CompositeDisposable

class IntegralPlanPlugin : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel

    private val compositeDisposable = CompositeDisposable()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "integral_plan_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // clear() disposes held subscriptions but leaves the container usable if the plugin is
        // attached again.
        compositeDisposable.clear()
    }

    override fun onMethodCall(call: MethodCall, result: Result) {

    }

    fun addExcitationNumber() {
        // Call only after onAttachedToEngine, because channel is lateinit and throws before then;
        // no result callback is passed.
        channel.invokeMethod("addExcitationNumber", null)
    }
}
