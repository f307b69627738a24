// Stand-in for io.flutter.embedding.engine.plugins.PluginRegistry of the Flutter embedding (not
// served on Maven Central): the engine's plugins; adding one attaches it to the engine.
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterEngine engine) {
        this.binding = new FlutterPlugin.FlutterPluginBinding(engine.getContext().getApplicationContext(), engine,
                engine.getDartExecutor().getBinaryMessenger(),
                engine.getPlatformViewsController().getRegistry());
    }

    /** As the engine: a second plugin of a class already added is ignored. */
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) return;
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void removeAll() {
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            plugins.remove(plugin.getClass());
            plugin.onDetachedFromEngine(binding);
        }
    }
}
