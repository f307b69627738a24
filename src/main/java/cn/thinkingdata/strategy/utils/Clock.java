package cn.thinkingdata.strategy.utils;

import app.billing.AppUtils;

import cn.thinkingdata.core.router.TRouter;
import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.strategy.core.trigger.entity.TriggerInfo;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * The strategy module's helpers, written from their callers (the time rules, the triggers, the
 * task manager, the strategy database): the clock, and the module's own events sent through the
 * analytics route (DebugEvent.send is the callers' other name for sendDebugEvent).
 */
public final class Clock {

    /** The module's own test/check events: the first one matches every task (TaskManager, EventTrigger). */
    public static final String[] targetEvents = {"ta_channel_test_event", "ta_complete_event"};

    /** Events the module sends itself; the task manager never checks them against tasks. */
    public static final String[] excludedEvents = {"te_ops_client_debug_test", "te_ops_client_risk_record", "ta_complete_event"};

    /** Task ids already reported in a debug pull result (once per task id per process). */
    public static final ArrayList sentTaskIds = new ArrayList();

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

    /** An event context holding the analytics SDK's preset properties for appId (empty without the SDK). */
    public static EventContext createEventContext(String appId) {
        JSONObject event = new JSONObject();
        try {
            IAnalyticsProvider provider = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();
            if (provider != null) {
                Map<String, Object> properties = provider.getAnalyticsProperties(appId);
                if (properties != null) {
                    for (Map.Entry<String, Object> entry : properties.entrySet()) {
                        event.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception ignored) {
            // no preset properties: the context stays empty
        }
        return AppUtils.parseEventJson(event);
    }

    /**
     * Records a task's trigger outcome (its status code and push id): the task keeps the info
     * itself, so this only logs it.
     */
    public static void saveTriggerInfo(TriggerInfo info) {
        if (info != null) {
            common.Logger.info("Task (" + info.taskId + ") trigger status " + info.status + " push id " + info.pushId);
        }
    }
}
