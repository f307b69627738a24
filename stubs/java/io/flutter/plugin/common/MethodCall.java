// Stand-in for io.flutter.plugin.common.MethodCall of the Flutter embedding (not served on Maven
// Central): a method name and its arguments as the engine hands them to a MethodCallHandler.
package io.flutter.plugin.common;

import java.util.Map;
import org.json.JSONObject;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        if (method == null) throw new IllegalArgumentException("Parameter method must not be null.");
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map (or a JSONObject); null when there are none. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) return null;
        if (arguments instanceof Map) return (T) ((Map<?, ?>) arguments).get(key);
        if (arguments instanceof JSONObject) return (T) ((JSONObject) arguments).opt(key);
        throw new ClassCastException();
    }
}
