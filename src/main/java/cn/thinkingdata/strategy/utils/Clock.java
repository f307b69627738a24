package cn.thinkingdata.strategy.utils;

import cn.thinkingdata.core.router.TRouter;

import org.json.JSONObject;

/**
 * The strategy module's helpers, written from their callers (the time rules, the triggers, the
 * task manager, the strategy database): the clock, and the module's own events sent through the
 * analytics route (the parked a_2.d is the callers' other name for sendDebugEvent).
 */
public final class Clock {

    private Clock() {
    }

    /** Wall-clock time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** Wall-clock time in milliseconds (the timers' name for it). */
    public static long currentTime() {
        return now();
    }

    /** Tracks eventName for appId with the properties; type is the SDK's debug-track type (0 normal). */
    public static void sendDebugEvent(String eventName, int type, String appId, JSONObject properties) {
        try {
            TRouter.getInstance().build("/thinkingdata/analytic").withAction("track")
                    .withString("eventName", eventName).withString("appId", appId)
                    .withInt("from", 3).withObject("properties", properties)
                    .withInt("trackDebugType", type).navigation();
        } catch (RuntimeException ignored) {
            // the analytics SDK is not running: the event is dropped
        }
    }
}
