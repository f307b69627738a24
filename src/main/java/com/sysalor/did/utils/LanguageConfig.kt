/*
 * Stores language settings as strings in a private SharedPreferences file named by SP_NAME: the
 * chosen language code under one key, and a snapshot of the device's current language and country
 * under two others. getSP and setSP are the shared accessors. Both ignore an empty key and swallow
 * exceptions, so a read falls back to the given default.
 */
package com.sysalor.did.utils

import android.content.Context
import android.text.TextUtils

object LanguageConfig {
    private const val SP_LANGUAGE = "LANGUAGE"
    private const val SP_NAME = "GPT Notes"
    fun getLanguageCode(applicationContext: Context, defaultValue: String): String {
        return getSP(applicationContext, SP_LANGUAGE, defaultValue)
    }

    fun setLanguageCode(applicationContext: Context, languageCode: String) {
        setSP(applicationContext, SP_LANGUAGE, languageCode)
    }

    fun setDefaultLanguageCountryCode(context: Context) {
        // Copies the current configuration's primary language and country into preferences, so the
        // stored values reflect the configuration at the time of this call.
        setSP(context, SP_DEFAULT_LANGUAGE_CODE, AppUtil.getLanguage(context))
        setSP(context, SP_DEFAULT_COUNTRY_CODE, AppUtil.getCountry(context))
    }

    @JvmStatic
    fun setSP(context: Context, key: String?, value: String?) {
        try {
            if (TextUtils.isEmpty(key)) return
            val sharedPreferences = context.getSharedPreferences(
                SP_NAME,
                Context.MODE_PRIVATE
            )
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getSP already sees the new value.
            editor.apply()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun getSP(context: Context, key: String?, defaultValue: String): String {
        var value: String? = defaultValue
        try {
            if (TextUtils.isEmpty(key)) return defaultValue
            val sharePreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            value = sharePreferences.getString(key, defaultValue)
        } catch (e: Exception) {
        }
        // The value stays the default unless a stored string is found; any exception also leaves
        // the default.
        return value.toString()
    }


    private const val SP_DEFAULT_LANGUAGE_CODE = "default_language_code"

    private const val SP_DEFAULT_COUNTRY_CODE = "default_country_code"
}
