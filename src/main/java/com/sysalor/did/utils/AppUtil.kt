/*
 * Gathers device, package and locale facts for the app: identifiers built from ANDROID_ID, the
 * package's name and version name, the build brand, model and release, and the language and
 * country of the current configuration. Most methods read fresh values on each call. Only the
 * ANDROID_ID behind getUserId is cached in the object, so settings are read once per process
 * unless the read comes back empty. Package lookup failures end as an empty string rather than an
 * exception.
 */
package com.sysalor.did.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.sysalor.did.App
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtil {
    /**
     * Synchronized on the AppUtil object, so concurrent callers run the lookup one at a time; any
     * exception is printed and the empty string returned.
     */
    @JvmStatic
    @Synchronized
    fun getPackageName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 设备id
     */
    private var androidId = ""

    /**
     * Reads ANDROID_ID only while the cache is empty, so a successful read is reused by every
     * later call, including getUserId; an empty result triggers another read next time.
     */
    fun getAndroidId(): String {
        if (androidId.isEmpty()) {
            androidId = Settings.System.getString(
                App.app.getContentResolver(),
                Settings.Secure.ANDROID_ID
            )
        }
        return androidId
    }

    /**
     * 用户id
     */
    @JvmStatic
    fun getUserId(): String {
        // Builds on the cached id, so once it has been read every call returns the same string for
        // the life of the process.
        return "jrxc_" + getAndroidId()
    }

    /**
     * 获取唯一标识
     */
    fun getUuid(): String {
        // Unlike getUserId, reads Settings.Secure on every call instead of using the cached value,
        // with the same prefix.
        return "jrxc_" + Settings.Secure.getString(
            App.app.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )
    }

    /**
     * 获取app versionName
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        // Starts as the empty string so a NameNotFoundException returns "" instead of throwing.
        var versionName: String? = ""
        try {
            if (context.packageManager != null && context.packageName != null) {
                val packageManager =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageManager.versionName
            }
        } catch (error: PackageManager.NameNotFoundException) {
            error.printStackTrace()
        }

        return versionName!!
    }


    /**
     * 获取系统设置的语言（语言）
     */
    fun getSetLanguageCode(context: Context): String {
        return LanguageUtil.getLocale(context!!).language
    }

    /**
     * 获取系统设置的语言（地区）
     */
    fun getCountryCode(context: Context): String {
        val locale = LanguageUtil.getLocale(context)
        // When that locale carries no country, falls back to the country of the configuration's
        // first locale via getCountry, so the result is empty only when both are empty.
        return if (TextUtils.isEmpty(locale.country)) {
            getCountry(context)
        } else {
            locale.country
        }
    }

    //设备品牌
    @JvmStatic
    fun getOSBrand(): String {
        return Build.BRAND
    }

    //设备型号
    @JvmStatic
    fun getOSModel(): String {
        return Build.MODEL
    }

    //设备版本
    @JvmStatic
    fun getOSVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     *  Time转换成指定格式的String
     */
    fun getDataStr(time: Long, pattern: String = "yyyy-MM-dd"): String {
        val d = Date(time)
        // Builds a new formatter per call in the default locale and time zone; the pattern follows
        // SimpleDateFormat rules, so the default gives year-month-day with zero-padded month and
        // day.
        val sd = SimpleDateFormat(
            pattern,
            Locale.getDefault()
        )
        // Each call logs the formatted string at error level under the tag currentTime before
        // returning it.
        return sd.format(d).apply {
            Log.e("currentTime", "getTime:$this")
        }
    }

    /**
     * 以中线的格式，例：en-US（语言-国家）
     */
    fun getLanguageCountryUnderline(context: Context?): String {
        // Gives the same output as getLanguageCountry; a null context throws NullPointerException
        // at the !!, and an empty country leaves a trailing hyphen, e.g. "en-".
        return "${getLanguage(context!!)}-${getCountry(context)}"
    }

    @JvmStatic
    fun getLanguage(context: Context): String {
        // From API 24 (N) the configuration holds a LocaleList and entry 0 is the primary locale;
        // older versions expose a single locale field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        return locale.language
    }

    @JvmStatic
    fun getCountry(context: Context): String {
        // Uses the same version split as getLanguage; the country is an empty string when the
        // locale has none.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        return locale.country
    }

    @JvmStatic
    fun getLanguageCountry(context: Context): String {
        // Reads the configuration once per part; e.g. language "zh" and country "CN" give "zh-CN".
        return "${getLanguage(context)}-${getCountry(context)}"
    }


}
