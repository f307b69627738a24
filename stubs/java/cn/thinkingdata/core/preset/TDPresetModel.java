// Stand-in for the ThinkingData SDK core's TDPresetModel (not served): the device's preset properties
// (#os, #device_model, #app_version, ...), its network type and a device id kept in the app's preferences.
package cn.thinkingdata.core.preset;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class TDPresetModel {
    private static TDPresetModel instance;

    private final Context context;

    private TDPresetModel(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TDPresetModel getInstance(Context context) {
        if (instance == null) {
            instance = new TDPresetModel(context);
        }
        return instance;
    }

    public synchronized String getDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences("com.thinkingdata.analyse", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceID", id).apply();
        }
        return id;
    }

    /** WIFI, 5G/4G/3G/2G as the SDK names them (here: WIFI, or "NULL" without a network). */
    public String getCurrentNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (caps == null) {
                return "NULL";
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "4G" : "WIFI";
        } catch (RuntimeException e) {
            return "NULL";
        }
    }

    public Map<String, Object> getPresetProperties() {
        Map<String, Object> map = new HashMap<>();
        map.put("#os", "Android");
        map.put("#os_version", Build.VERSION.RELEASE);
        map.put("#device_model", Build.MODEL);
        map.put("#manufacturer", Build.MANUFACTURER);
        map.put("#device_type", "Phone");
        map.put("#simulator", false);
        map.put("#carrier", "");
        map.put("#system_language", Locale.getDefault().getLanguage());
        map.put("#bundle_id", context.getPackageName());
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
            // unknown version stays empty
        }
        map.put("#app_version", version);
        map.put("#network_type", getCurrentNetworkType());
        map.put("#device_id", getDeviceId());
        return map;
    }
}
