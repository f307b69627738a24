/*
 * Serves the "package_info_plugin" channel, answering Dart with the package name and a version
 * name and code. The package name comes from the installed application's info. Both version values
 * are fixed literals here and are not read from the package manager.
 */
package com.sysalor.did.plugins

import com.sysalor.did.App
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PackageInfoPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "package_info_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPackageName" -> {
                // applicationInfo.packageName is the package name the application runs under.
                result.success(App.app.applicationInfo.packageName)
            }
            "getVersionName" -> {
                // This value and the version code below stay as written until edited here.
                result.success("3.1.0.2")
            }
            "getVersionCode" -> {
                result.success(16)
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
