package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.plugins.PointsPlugin
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter host of the app's channel handlers: its engine gets the plugins the Flutter screens
 * call. No native screen routes here.
 */
class MainActivity : FlutterFragmentActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(PointsPlugin(this))
    }
}
