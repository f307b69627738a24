package cn.thinkingdata.strategy.utils;

import org.json.JSONObject;

/**
 * Written from its callers (the strategy database's risk records): the
 * callers' other name for {@link Clock#sendDebugEvent}.
 */
public final class DebugEvent {

    private DebugEvent() {
    }

    /** Tracks eventName for appId with the properties; type is the SDK's debug-track type (0 normal). */
    public static void send(String eventName, int type, String appId, JSONObject properties) {
        Clock.sendDebugEvent(eventName, type, appId, properties);
    }
}
