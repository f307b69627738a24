// Stand-in for the ThinkingData SDK core's router MethodCall (not served): an action name and its arguments.
package cn.thinkingdata.core.router.plugin;

import java.util.HashMap;
import java.util.Map;

public class MethodCall {
    public final String method;
    public final Map<String, Object> arguments;

    public MethodCall(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments == null ? new HashMap<>() : arguments;
    }

    public Object argument(String key) {
        return arguments.get(key);
    }
}
