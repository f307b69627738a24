/*
 * Stores the SDK's persistent state under fixed or prefixed string keys: device identifiers,
 * registration and install-referrer flags, cached event batches, caller-keyed JSON objects and
 * per-order upload flags. Strings and booleans are read and written through
 * RequestSigner.Companion's put/get methods. App duration alone goes to Android SharedPreferences,
 * reached through the context held by EnjoyStaInternal. Event data is kept as one string and read
 * back as a JSON array of EventData objects with Gson, and JSON objects are kept as their toString
 * text. The class holds no mutable state of its own, so the getters and setters can be called in
 * any order.
 */
package com.obsavel.enjoystatisticssdk.tool;

import common.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;

import app.billing.RequestSigner;
import app.util.GsonUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade over persisted key/value entries used by the statistics SDK; most values go
 * through RequestSigner's "EnjoyStatistics" values, while app duration uses its own "EnjoyStatistics" SharedPreferences file.
 */
public class ToolPreference {

    public static final String REGISTER_DEVICE = "RegisterDevice";
    public static final String PURCHASE = "Purchase";
    public static final String PURCHASE_HISTORY_LIST = "PurchaseHistoryList";


    /**
     * get/set uuid
     */
    public static String getUuid() {
        return RequestSigner.Companion.getEnjoyString("device_uuid");
    }
    public static void setUuid(String uuid) {
        RequestSigner.Companion.putEnjoyString("device_uuid", uuid);
    }

    /**
     * Gets the registration result
     */
    public static boolean getIsRegisterSuccess() {
        return RequestSigner.Companion.getEnjoyBoolean("device_register_success");
    }

    /**
     * Sets the registration flag
     */
    public static void setIsRegisterSuccess(boolean isSuccess) {
        RequestSigner.Companion.putEnjoyBoolean("device_register_success", isSuccess);
    }

    /**
     * get/set androidId
     */
    public static String getAndroidId() {
        return RequestSigner.Companion.getEnjoyString("device_android_id");
    }
    public static void setAndroidId(String androidId) {
        RequestSigner.Companion.putEnjoyString("device_android_id", androidId);
    }

    /**
     * Stores a UUID under "device_uuid_" plus the given key, so key "a" gives "device_uuid_a",
     * which is a different entry from the plain "device_uuid" used by getUuid.
     */
    public static void setDifUuid(String key, String uuid) {
        RequestSigner.Companion.putEnjoyString("device_uuid_" + key, uuid);
    }

    public static String getDifUuid(String key) {
        return RequestSigner.Companion.getEnjoyString("device_uuid_" + key);
    }

    /**
     * Events cache
     */

    public static List<EnjoyStaInternal.EventData> getEventDatas() {
        // The whole cache lives in one string holding a JSON array, so setEventData must be given
        // array text for this method to rebuild it.
        String eventData = RequestSigner.Companion.getEnjoyString("event_datas");
        List<EnjoyStaInternal.EventData> eventDataList = new LinkedList<>();
        // TextUtils.isEmpty is true for null as well as empty text, so either case returns an
        // empty, modifiable LinkedList rather than null.
        if (!TextUtils.isEmpty(eventData)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonArray asJsonArray = jsonParser.parse(eventData).getAsJsonArray();
                for (JsonElement jsonElement : asJsonArray) {
                    // Each array element is mapped separately to an EventData by the shared Gson
                    // instance.
                    EnjoyStaInternal.EventData dataBean = GsonUtils.gson.fromJson(jsonElement, EnjoyStaInternal.EventData.class);
                    eventDataList.add(dataBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventDataList;
    }

    public static void setEventData(String event) {
        // Replaces the entire cached array text in one write and does not append to what is
        // already stored.
        RequestSigner.Companion.putEnjoyString("event_datas", event);
    }

    public static void removeEventDatas() {
        // Clearing writes an empty string, which getEventDatas treats as no cached events.
        RequestSigner.Companion.putEnjoyString("event_datas", "");
    }

    /**
     * gp install_referrer data
     */

    public static void setInstallReferrerBean(String beanJson) {
        // Kept as the raw JSON text passed in; getInstallReferrerBean returns it unparsed.
        RequestSigner.Companion.putEnjoyString("get_install_referrer", beanJson);
    }

    public static String getInstallReferrerBean() {
        return RequestSigner.Companion.getEnjoyString("get_install_referrer");
    }

    public static void setIsCreateUUID(boolean isCreateUUID) {
        RequestSigner.Companion.putEnjoyBoolean("is_create_uuid", isCreateUUID);
    }

    public static boolean getIsCreateUUID() {
        return RequestSigner.Companion.getEnjoyBoolean("is_create_uuid");
    }

    /**
     * 保存app启用时间
     * @param duration
     */
    public static void updateAppDuration(long duration) {
        // Any exception is swallowed, so a failed write leaves the previous duration in place and
        // the caller is not told.
        try {
            if (!TextUtils.isEmpty("app_duration")) {
                // AppContext 有可能未初始化
                Context context = EnjoyStaInternal.getInstance().getContext();
                // With no context, sp and editor both stay null and the method does nothing.
                SharedPreferences sp =
                        (context != null) ? context.
                                getSharedPreferences("EnjoyStatistics", Context.MODE_PRIVATE)
                                : null;
                SharedPreferences.Editor editor = (sp != null) ? sp.edit() : null;
                if (editor != null) {
                    editor.putLong("app_duration", duration);
                }
                if (editor != null) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so getAppDuration sees the new value right away.
                    editor.apply();
                }
            }
        } catch (Exception e) {

        }
    }

    public static long getAppDuration() {
        // Stays 0 when no context is available, when nothing was stored yet, or when any exception
        // occurs.
        long duration = 0;
        try {
            if (!TextUtils.isEmpty("app_duration")) {
                // AppContext 有可能未初始化
                Context context = EnjoyStaInternal.getInstance().getContext();
                SharedPreferences sp =
                        (context != null) ? context.
                                getSharedPreferences("EnjoyStatistics", Context.MODE_PRIVATE)
                                : null;
                duration = (sp != null) ? sp.getLong("app_duration", 0L) : 0;
            }
        } catch (Exception e) {

        }
        return duration;
    }


    /**
     * cache json
     */
    public static void setJson(String key, JSONObject json) {
        Objects.toString(json);
        if (Logger.DEBUG) {
            Logger.D();
        }
        // json must not be null because toString() is called on it. The key shares the same store
        // as the fixed keys above, so passing "device_uuid" here would overwrite the device UUID.
        RequestSigner.Companion.putEnjoyString(key, json.toString());
    }
    public static JSONObject getJson(String key) {
        if (Logger.DEBUG) {
            Logger.D();
        }
        JSONObject json = null;
        String value = RequestSigner.Companion.getEnjoyString(key);
        try {
            // Returns null when the stored text is empty or is not a valid JSON object, and parse
            // errors are dropped silently.
            if (value.length() > 0) {
                json = new JSONObject(value);
            }
        } catch (JSONException e) {
        }
        return json;
    }
    public static void removeJson(String key) {
        if (Logger.DEBUG) {
            Logger.D();
        }
        // Writing an empty string makes getJson return null for this key afterwards.
        RequestSigner.Companion.putEnjoyString(key, "");
    }


    /**
     * gp historical purchase orders.
     * @param orderId
     */
    public static void setGpHistoryUploaded(String orderId) {
        // Keeps one boolean entry per order ID under "gp_history_upload_" plus the ID; no method
        // in this class clears these flags.
        RequestSigner.Companion.putEnjoyBoolean("gp_history_upload_" + orderId, true);
    }

    public static boolean isGpHistoryUpload(String orderId) {
        return RequestSigner.Companion.getEnjoyBoolean("gp_history_upload_" + orderId);
    }

    /**
     * gp install referrer
     */
    public static void setGpInstallReferrer() {
        // A one-way flag: this class only ever writes true for it.
        RequestSigner.Companion.putEnjoyBoolean("gp_install_referrer", true);
    }

    public static boolean isGpInstallReferrer() {
        return RequestSigner.Companion.getEnjoyBoolean("gp_install_referrer");
    }
}
