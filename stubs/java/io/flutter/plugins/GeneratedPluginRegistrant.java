// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, the class the Flutter tool generates to
// add the app's pub plugins to the engine. The Android sides of those pub plugins are not in the
// tree (not served), so it adds none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
