package kotlin.reflect;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * App-wide statics: the application Context (appContext), logging switched by logEnabled, analytics events by
 * name, latch waits, time formatting and the dp/scale helpers the editor and timeline use.
 */
public final class AppStatics {
    private static final String TAG = "QuickArt";

    /** The application Context; set by the Application at start (context() finds it until then). */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /** Whether info logging is on (the remote-config SDK's enableLog switch). */
    public static boolean logEnabled;

    /** The studio record to preview when the studio tab opens next; cleared once shown. */
    public static Integer pendingPreviewStudioId;

    /** The key the DESede payload is encrypted with; the placeholder the code holds. */
    public static String appKeySecret = "YOUR_APP_KEY_SECRET_24B_";

    private AppStatics() {
    }

    /** The application Context: appContext, or the running Application when nothing has set appContext yet. */
    public static Context context() {
        if (appContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    appContext = app.getApplicationContext();
                }
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }

    public static void logInfo(String message) {
        if (logEnabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs an analytics event by name. */
    public static void h(String eventName) {
        app.analytics.EventTracker.track(eventName);
    }

    /** Waits up to timeoutMs for the latch; an interrupt restores the flag and returns. */
    public static boolean h(CountDownLatch latch, long timeoutMs) {
        try {
            return latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Whole seconds as "mm:ss" (hours added as "h:mm:ss" from one hour). */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The code of a strategy rule's time unit: day 1, week 2, month 3, hour 4, minute 5; anything
     * else 0.
     */
    public static int timeUnitCode(String timeUnit) {
        if (timeUnit == null) {
            return 0;
        }
        switch (timeUnit.toLowerCase(Locale.US)) {
            case "day":
                return 1;
            case "week":
                return 2;
            case "month":
                return 3;
            case "hour":
                return 4;
            case "minute":
                return 5;
            default:
                return 0;
        }
    }

    /** Milliseconds as "mm:ss.S" (tenths of a second). */
    public static String formatMillis(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        return formatSeconds(millis / 1000) + "." + ((millis % 1000) / 100);
    }

    /** dp to pixels on the context's display. */
    public static float a(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The scale that shows an item of itemHeight pixels at a fifth of a view of viewHeight pixels;
     * 1 when either is not positive.
     */
    public static float stickerScale(int viewHeight, int itemHeight) {
        if (viewHeight <= 0 || itemHeight <= 0) {
            return 1f;
        }
        return viewHeight / 5f / itemHeight;
    }

    public static String v() {
        return appKeySecret;
    }

    /**
     * Reports the install's stored attribution (where it came from, network, campaign, paid or
     * not) as the analytics event "attribution_ready".
     */
    public static void reportAttribution(com.sysalor.quickart.attribution.AttributionData data) {
        if (data == null) {
            return;
        }
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("source", data.getSource().name());
            properties.put("network", data.getNetwork());
            properties.put("campaign", data.getCampaign());
            properties.put("is_paid_user", data.isPaidUser());
        } catch (org.json.JSONException ignored) {
        }
        cn.thinkingdata.analytics.EnjoyAnalytics.logEvent("attribution_ready", properties);
    }

    /** The studio works a preview can show: finished (status 0) and with a preview source. */
    public static java.util.List<com.sysalor.quickart.ui.activity.studio.NativeStudioWork> previewableWorks(
            java.util.List<com.sysalor.quickart.ui.activity.studio.NativeStudioWork> works) {
        java.util.List<com.sysalor.quickart.ui.activity.studio.NativeStudioWork> out = new java.util.ArrayList<>();
        for (com.sysalor.quickart.ui.activity.studio.NativeStudioWork work : works) {
            if (work.getResultStatus() == 0 && !work.getPreviewSource().isEmpty()) {
                out.add(work);
            }
        }
        return out;
    }

    /**
     * The song of a music-MV material: the soundtrack of its preview video (the first preview
     * URL), the only media a material carries; empty when it has none.
     */
    public static String musicMvSong(com.sysalor.quickart.ui.model.MaterialBean material) {
        if (material == null) {
            return "";
        }
        return material.getFirstUrl(material.getPreviewVideoUrl());
    }
    /** Whether the material is a music-MV one (its function is "photo_to_MV"). */
    public static boolean isMusicMv(com.sysalor.quickart.ui.model.MaterialBean material) {
        if (material == null) {
            return false;
        }
        return "photo_to_MV".equalsIgnoreCase(material.getMultiPara().getFunction())
                || "photo_to_MV".equalsIgnoreCase(material.getMultiPara().getFunctionJump());
    }

    /** The studio row of that id; null when there is none. */
    public static com.sysalor.quickart.ui.activity.studio.NativeStudioWork findStudioWork(Context context, int studioId) {
        java.util.List<com.sysalor.quickart.ui.activity.studio.NativeStudioWork> rows =
                com.sysalor.quickart.ui.activity.studio.StudioDbHelper.INSTANCE.query(
                        context, "id = ?", new String[]{String.valueOf(studioId)}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
