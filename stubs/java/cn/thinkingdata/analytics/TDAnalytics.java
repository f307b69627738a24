// Stand-in for the ThinkingData analytics SDK's TDAnalytics (cn.thinkingdata:thinkingdata-android, not served):
// records each tracked event (name + properties) in memory instead of sending it, and keeps the auto-track switch.
package cn.thinkingdata.analytics;

import cn.thinkingdata.analytics.model.TDEventModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TDAnalytics {
    /** One recorded event. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;
        public final String firstCheckId;

        Event(String name, JSONObject properties, String firstCheckId) {
            this.name = name;
            this.properties = properties;
            this.firstCheckId = firstCheckId;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile int autoTrackTypes;

    private TDAnalytics() {
    }

    public static void track(String eventName, JSONObject properties) {
        EVENTS.add(new Event(eventName, properties == null ? new JSONObject() : properties, null));
    }

    public static void track(TDEventModel model) {
        EVENTS.add(new Event(model.getEventName(), model.getProperties(), model.getExtraField()));
    }

    public static void enableAutoTrack(int types) {
        autoTrackTypes = types;
    }

    public static int getAutoTrackTypes() {
        return autoTrackTypes;
    }

    /** The events tracked so far, oldest first. */
    public static List<Event> recordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearRecordedEvents() {
        EVENTS.clear();
    }
}
