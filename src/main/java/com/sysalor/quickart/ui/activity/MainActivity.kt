package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.media.ImgPickerMethodCallHandler
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.google.ump.UmpConsent
import com.sysalor.quickart.google.update.UpdateService
import com.sysalor.quickart.plugins.AdPlugin
import com.sysalor.quickart.plugins.AppPlugin
import com.sysalor.quickart.plugins.BillingPlugin
import com.sysalor.quickart.plugins.FirebasePlugin
import com.sysalor.quickart.plugins.PageJumpPlugin
import com.sysalor.quickart.plugins.PlatformHandler
import com.sysalor.quickart.plugins.PointsPlugin
import com.sysalor.quickart.plugins.SharedPreferencesPlugin2
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The Flutter host of the app's channel handlers: its engine gets the plugins the Flutter screens
 * call. No native screen routes here.
 */
class MainActivity : FlutterFragmentActivity() {
    /** The version check app_plugin starts (its result launcher is registered with the activity). */
    val updateService = UpdateService(this)

    /** app_plugin's checkUMP: the consent check, answered with whether ads may be requested. */
    fun checkUMP(result: MethodChannel.Result) {
        UmpConsent.checkConsent(lifecycleScope, this) { result.success(it) }
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(AdPlugin(this))
        flutterEngine.plugins.add(FirebasePlugin())
        flutterEngine.plugins.add(SharedPreferencesPlugin2())
        flutterEngine.plugins.add(PointsPlugin(this))
        flutterEngine.plugins.add(BillingPlugin(this))
        flutterEngine.plugins.add(AppPlugin(this))
        flutterEngine.plugins.add(PageJumpPlugin(this))
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, ImgPickerMethodCallHandler.CHANNEL)
            .setMethodCallHandler(ImgPickerMethodCallHandler(this))
        val platformHandler = PlatformHandler(this)
        MethodChannel(messenger, PlatformHandler.CHANNEL)
            .setMethodCallHandler { call, result -> platformHandler.handleMethodCall(call, result) }
    }
}
