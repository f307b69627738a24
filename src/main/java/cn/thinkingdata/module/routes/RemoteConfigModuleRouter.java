/*
 * Returns a new map from the remote-config plugin route to a descriptor string naming
 * RemoteConfigPlugin with needCache=true and type=1.
 */
package cn.thinkingdata.module.routes;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程控制中心路由
 */
public class RemoteConfigModuleRouter {

    public static Map<String, String> getRouterMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("/thingkingdata/plugin/rcc", "{name=cn.thinkingdata.remoteconfig.plugin.RemoteConfigPlugin, needCache=true, type=1}");
        return map;
    }
}
