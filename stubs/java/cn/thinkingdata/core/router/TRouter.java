// Stand-in for the ThinkingData SDK core's TRouter (not served). As the SDK does, it reads the module route
// tables (cn.thinkingdata.module.routes.*ModuleRouter.getRouterMap(): path -> "{name=<plugin class>,
// needCache=true, type=1}") and calls the named IPlugin with the postcard's action and arguments
// (the SDK routes "init" with the context and its TDSettings list to every plugin when it starts).
// Services register under a path: "/thinkingdata/analytic" (an IPlugin taking "track") and
// "/thinkingdata/provider/analytic" (the IAnalyticsProvider, returned by navigation()).
package cn.thinkingdata.core.router;

import cn.thinkingdata.core.router.plugin.IPlugin;
import cn.thinkingdata.core.router.plugin.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TRouter {
    /** The module route tables the SDK looks for. */
    private static final String[] MODULE_ROUTERS = {
            "cn.thinkingdata.module.routes.RemoteConfigModuleRouter",
            "cn.thinkingdata.module.routes.StrategyModuleRouter",
    };
    private static final String PLUGIN_PREFIX = "/thingkingdata/plugin/";

    private static final TRouter INSTANCE = new TRouter();

    private final Map<String, String> pluginRoutes = new LinkedHashMap<>();
    private final Map<String, IPlugin> pluginCache = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private TRouter() {
        for (String routerClass : MODULE_ROUTERS) {
            try {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) Class.forName(routerClass)
                        .getMethod("getRouterMap").invoke(null);
                pluginRoutes.putAll(map);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // a module that is not in the build has no routes
            }
        }
    }

    public static TRouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Registers a service (an IPlugin or a provider) under a path. */
    public synchronized void register(String path, Object service) {
        services.put(path, service);
    }

    /** The plugin paths of the module route tables, in table order. */
    public synchronized List<String> pluginPaths() {
        List<String> paths = new ArrayList<>();
        for (String path : pluginRoutes.keySet()) {
            if (path.startsWith(PLUGIN_PREFIX)) {
                paths.add(path);
            }
        }
        return paths;
    }

    Object navigate(Postcard card) {
        Object target;
        synchronized (this) {
            target = services.get(card.path);
            if (target == null && pluginRoutes.containsKey(card.path)) {
                target = plugin(card.path);
            }
        }
        if (target instanceof IPlugin) {
            ((IPlugin) target).onMethodCall(new MethodCall(card.action, card.arguments));
            return null;
        }
        return target;
    }

    private IPlugin plugin(String path) {
        IPlugin cached = pluginCache.get(path);
        if (cached != null) {
            return cached;
        }
        String route = pluginRoutes.get(path);
        String name = field(route, "name");
        try {
            IPlugin plugin = (IPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
            if (!"false".equals(field(route, "needCache"))) {
                pluginCache.put(path, plugin);
            }
            return plugin;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** Reads one field of a "{name=..., needCache=true, type=1}" route value. */
    private static String field(String route, String key) {
        String body = route.trim();
        if (body.startsWith("{")) {
            body = body.substring(1);
        }
        if (body.endsWith("}")) {
            body = body.substring(0, body.length() - 1);
        }
        for (String part : body.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(key)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
