// Stand-in for the ThinkingData analytics SDK's TDAnalytics (cn.thinkingdata:thinkingdata-android, not served):
// records each tracked event (name + properties) in memory instead of sending it, and keeps the auto-track
// switch. As the SDK does, init(context, appId, serverUrl) registers the analytics services on the router
// ("/thinkingdata/analytic" taking "track", "/thinkingdata/provider/analytic" the IAnalyticsProvider),
// routes "init" with the context and the instance's TDSettings to every plugin of the module route tables
// (remote config, strategy), and each tracked event is passed to the plugins' observers
// (TDAnalyticsObservable.onDataEnqueued) as the SDK's event JSON.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Pair;

import cn.thinkingdata.analytics.model.TDEventModel;
import cn.thinkingdata.core.TDSettings;
import cn.thinkingdata.core.preset.TDPresetModel;
import cn.thinkingdata.core.receiver.TDAnalyticsObservable;
import cn.thinkingdata.core.router.TRouter;
import cn.thinkingdata.core.router.plugin.IPlugin;
import cn.thinkingdata.core.router.provider.IAnalyticsProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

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
    private static volatile String appId;
    private static volatile String accountId;
    private static volatile String distinctId;
    private static final long INSTALL_TIME = System.currentTimeMillis();

    private TDAnalytics() {
    }

    /** Starts the instance once: services on the router, then "init" to each plugin, then the init notice. */
    public static synchronized void init(Context context, String appId, String serverUrl) {
        if (TDAnalytics.appId != null) {
            return;
        }
        TDAnalytics.appId = appId;
        distinctId = TDPresetModel.getInstance(context).getDeviceId();
        TRouter router = TRouter.getInstance();
        router.register("/thinkingdata/analytic", (IPlugin) call -> {
            if ("track".equals(call.method)) {
                Object properties = call.argument("properties");
                track((String) call.argument("eventName"), properties instanceof JSONObject ? (JSONObject) properties : null);
            }
        });
        router.register("/thinkingdata/provider/analytic", new Provider());
        List<TDSettings> settings = new ArrayList<>();
        settings.add(new TDSettings(appId, serverUrl));
        for (String path : router.pluginPaths()) {
            router.build(path).withAction("init").withObject("context", context).withObject("settings", settings).navigation();
        }
        TDAnalyticsObservable.getInstance().onSdkInit(appId);
    }

    public static String getAppId() {
        return appId;
    }

    public static void login(String loginId) {
        accountId = loginId;
        if (appId != null) {
            TDAnalyticsObservable.getInstance().onLogin(loginId, distinctId, appId);
        }
    }

    public static void track(String eventName, JSONObject properties) {
        JSONObject props = properties == null ? new JSONObject() : properties;
        EVENTS.add(new Event(eventName, props, null));
        enqueue(eventName, props);
    }

    public static void track(TDEventModel model) {
        EVENTS.add(new Event(model.getEventName(), model.getProperties(), model.getExtraField()));
        enqueue(model.getEventName(), model.getProperties());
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

    /** The SDK's event JSON handed to the plugins' observers once the instance runs. */
    private static void enqueue(String eventName, JSONObject properties) {
        String id = appId;
        if (id == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("#type", "track");
            data.put("#event_name", eventName);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            data.put("#time", format.format(new Date()));
            data.put("#distinct_id", distinctId);
            if (accountId != null) {
                data.put("#account_id", accountId);
            }
            JSONObject props = new JSONObject();
            props.put("#zone_offset", zoneOffset());
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                props.put(key, properties.opt(key));
            }
            data.put("properties", props);
            TDAnalyticsObservable.getInstance().onDataEnqueued(id, data);
        } catch (JSONException ignored) {
            // properties that JSON refuses are not passed on
        }
    }

    private static double zoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000d;
    }

    private static final class Provider implements IAnalyticsProvider {
        @Override
        public Pair<Long, Boolean> getCurrentTimeStamp() {
            return new Pair<>(System.currentTimeMillis(), Boolean.FALSE);
        }

        @Override
        public String getLoginId(String appId) {
            return accountId == null ? "" : accountId;
        }

        @Override
        public String getDistinctId(String appId) {
            return distinctId;
        }

        @Override
        public Map<String, Object> getAnalyticsProperties(String appId) {
            Map<String, Object> map = new HashMap<>();
            map.put("#zone_offset", zoneOffset());
            map.put("#install_time", INSTALL_TIME);
            map.put("#lib", "Android");
            map.put("#lib_version", "3.0.0");
            return map;
        }
    }
}
