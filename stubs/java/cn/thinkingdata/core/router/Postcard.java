// Stand-in for the ThinkingData SDK core's router Postcard (not served): one routed call being built
// (path, action, arguments); navigation() hands it to TRouter.
package cn.thinkingdata.core.router;

import java.util.HashMap;
import java.util.Map;

public class Postcard {
    final String path;
    String action;
    final Map<String, Object> arguments = new HashMap<>();

    Postcard(String path) {
        this.path = path;
    }

    public Postcard withAction(String action) {
        this.action = action;
        return this;
    }

    public Postcard withString(String key, String value) {
        arguments.put(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        arguments.put(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        arguments.put(key, value);
        return this;
    }

    public Postcard withObject(String key, Object value) {
        arguments.put(key, value);
        return this;
    }

    /** Runs the call; answers the provider for provider paths, else null. */
    public Object navigation() {
        return TRouter.getInstance().navigate(this);
    }
}
