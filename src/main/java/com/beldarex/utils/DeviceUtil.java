package com.beldarex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.EditorApp;

import java.util.Locale;

/** Device and app facts the editor reads: version, language, screen, memory, storage use. */
public class DeviceUtil {
    public static int getCurAppVerCode() {
        return EditorApp.app.getVersionCode();
    }

    public static boolean isApkDebuggable() {
        return (EditorApp.app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    /** A context whose resources use the language code given ("zh-CN" or "en"). */
    public static Context updateResource(Context context, String language) {
        if (TextUtils.isEmpty(language)) return context;
        String[] parts = language.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static long getAvailMemoryByte() {
        ActivityManager am = (ActivityManager) EditorApp.app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** Files outside the app's own folders (and DCIM) can be used only before scoped storage. */
    public static boolean canUseNonPrivateOrDCIMFile() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
