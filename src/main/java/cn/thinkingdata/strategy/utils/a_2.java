package cn.thinkingdata.strategy.utils;

import cn.thinkingdata.core.router.TRouter;

import org.json.JSONObject;

/**
 * Parked short name, written from its callers (the strategy database's risk records): tracks one of
 * the SDK's own events through the analytics route, as the strategy module (from 3) reports it.
 */
public final class a_2 {

    private a_2() {
    }

    /** Tracks eventName for appId with the properties; type is the SDK's debug-track type (0 normal). */
    public static void d(String eventName, int type, String appId, JSONObject properties) {
        try {
            TRouter.getInstance().build("/thinkingdata/analytic").withAction("track")
                    .withString("eventName", eventName).withString("appId", appId)
                    .withInt("from", 3).withObject("properties", properties)
                    .withInt("trackDebugType", type).navigation();
        } catch (RuntimeException ignored) {
            // the analytics SDK is not running: the record is dropped
        }
    }
}
