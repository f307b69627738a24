package cn.thinkingdata.strategy.utils;

import org.json.JSONObject;

/**
 * Parked short name, written from its callers (the strategy database's risk records): the
 * callers' other name for {@link Clock#sendDebugEvent}.
 */
public final class a_2 {

    private a_2() {
    }

    /** Tracks eventName for appId with the properties; type is the SDK's debug-track type (0 normal). */
    public static void d(String eventName, int type, String appId, JSONObject properties) {
        Clock.sendDebugEvent(eventName, type, appId, properties);
    }
}
