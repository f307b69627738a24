/*
 * Gathers device, locale, version and identity values for the rest of the app as static methods on
 * one object. The identity values chain together: getUserId and getUUId both return getFallbackId,
 * which prefixes the Android ID that androidId caches after the first lookup. getPointId tries
 * PointsApi first on the IO dispatcher. Locale values come either from the first locale of the
 * resources configuration or from LanguageUtils, and getRegionCode falls back from the latter to
 * the former. Both package lookups return an empty string instead of throwing.
 */
package com.sysalor.quickart.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.App
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs
import com.sysalor.quickart.language.LanguageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppUtil {

    @JvmStatic
    fun getVersionName(context: Context): String {
        // 获取packagemanager的实例
        if (context.packageManager == null || context.packageName == null) {
            return ""
        }
        val packInfo: PackageInfo
        try {
            packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return ""
        }

        // Concatenating with an empty string yields a non-null String, so a null versionName
        // becomes the text "null".
        return packInfo.versionName + ""
    }

    //Get country  in a new method
    @JvmStatic
    fun getCountry2(context: Context): String {
        // Index 0 is the highest-priority locale; its country is empty when that locale has no
        // region, such as plain "en".
        return context.resources.configuration.locales[0].country
    }

    //Get language in a new method
    @JvmStatic
    fun getLanguage2(context: Context): String {
        return context.resources.configuration.locales[0].language
    }
    @JvmStatic
    fun getLocaleTag(context: Context): String {
        // For example "en" and "US" give "en-US"; with no country the result ends with a dash, as
        // in "en-".
        return "${getLanguage2(context)}-${getCountry2(context)}"
    }
    @JvmStatic
    fun getBrand(): String = Build.BRAND
    @JvmStatic
    fun getModel(): String = Build.MODEL

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * Synchronized locks on the AppUtil object, so concurrent callers run this lookup one at a
     * time.
     */
    @JvmStatic
    @Synchronized
    fun getAppPackageName(context: Context): String {
        try {
            //包名
            val packInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            return packInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 获取PointsId，如果获取不到就获取备用的
     */
    @JvmStatic
    suspend fun getPointId(): String {
        return withContext(Dispatchers.IO) {
            // Runs off the main thread; a null from PointsApi falls back to the device-derived id.
            PointsApi.getPointId() ?: getFallbackId()
        }
    }

    @JvmStatic
    fun getUpdateConfig(): Int {
        // Reads the remote "update" value, using 1 when it is absent, and narrows the Long to Int.
        return FirebaseRemoteConfigs.getLong("update", 1L).toInt()
    }

    @JvmField
    var androidId = ""

    /**
     * 获取备用的ID
     */
    @JvmStatic
    fun getFallbackId(): String = "jrxc_${getAndroidId()}"

    /** The user id and uuid the Flutter side asks for (app_plugin): the "jrxc_" device id, as above. */
    @JvmStatic
    fun getUserId(): String = getFallbackId()
    @JvmStatic
    fun getUUId(): String = getFallbackId()
    /**
     * Looks up the value lazily on first use and serves later calls from androidId; an empty
     * result is looked up again on the next call.
     */
    fun getAndroidId(): String {
        if (androidId.isEmpty()) {
            androidId = Settings.System.getString(App.app.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidId
    }

    @JvmStatic
    fun getDeviceIdentifier(): String {
        return AppPrefs.getDeviceId()
    }

    /**
     * 获取应用在前台还是后台
     */
    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        // If the service is missing or not an ActivityManager, the null list below makes the
        // method return false.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val appProcesses = activityManager?.runningAppProcesses
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false
        }
        for (appProcess in appProcesses) {
            // Only the process whose name matches the app's main process counts, and only at
            // foreground importance.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && appProcess.processName == context.applicationInfo.processName
            ) {
                return true
            }
        }
        return false
    }

    fun getRegionCode(context: Context): String {
        // Prefers the country from LanguageUtils' locale; when that is empty, it uses the system
        // configuration's first locale.
        val countryCodeSetting = LanguageUtils.getLocale(context).country
        if (TextUtils.isEmpty(countryCodeSetting)) {
            return getCountry2(context)
        }
        return countryCodeSetting
    }

    fun getScreenResolution(context: Context): String {
        val width = context.resources.displayMetrics.widthPixels
        val height = context.resources.displayMetrics.heightPixels
        // Raw pixel sizes from the current resources, for example "1080x2340".
        return "${width}x${height}"
    }

    fun getLanguageCode(context: Context): String {
        return LanguageUtils.getLocale(context).language
    }
}
