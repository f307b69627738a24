// Stand-in for io.flutter.embedding.engine.FlutterEngine of the Flutter embedding (not served on
// Maven Central): the engine's messenger (DartExecutor), plugin registry and platform views. No Dart
// runs; see DartExecutor for how calls from Dart are made.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this.context = context;
        platformViewsController.attach(context, null);
        plugins = new PluginRegistry(this);
    }

    public Context getContext() {
        return context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin and disposes the platform views. */
    public void destroy() {
        plugins.removeAll();
        platformViewsController.onDetachedFromJNI();
    }
}
