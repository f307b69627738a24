/*
 * Returns a new one-entry map from the strategy plugin route to a descriptor naming StrategyPlugin
 * with needCache=true and type=1.
 */
package cn.thinkingdata.module.routes;

import java.util.HashMap;
import java.util.Map;

/**
 * 策略模块路由
 */
public class StrategyModuleRouter {

    public static Map<String, String> getRouterMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("/thingkingdata/plugin/strategy", "{name=cn.thinkingdata.strategy.plugin.StrategyPlugin, needCache=true, type=1}");
        return map;
    }
}
