/*
 * Resolves the app's chosen language code, maps it to a Locale and applies that locale to a
 * Context's resources. getLanguageCode reads the code once from the "sp_language" preferences,
 * falling back to a default from AppPrefs. It then stores that code in currentLanguage, so
 * getLocale and changeLanguage reuse the first value read. toLocale is the one mapping all paths
 * share. updateContextLocale returns a Context configured for the locale, while changeLanguage
 * updates the given context's own resources from a launched coroutine.
 */
package com.sysalor.quickart.language

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import android.text.TextUtils
import android.util.DisplayMetrics
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

object LanguageUtils {
    /**
     * Empty means not resolved yet; once getLanguageCode fills it, later calls return it unchanged
     * even if the preference is changed.
     */
    @JvmField
    var currentLanguage = ""

    @JvmStatic
    fun changeLanguage(context: Context) {
        // Because the work is launched in GlobalScope, changeLanguage returns before the
        // configuration is updated, and callers cannot wait for it.
        GlobalScope.launch(Dispatchers.IO) {
            val languageCode = AppPrefs.getDefaultLanguage(context)
            val localLanguage = getLanguageCode(context, languageCode)
            val locale: Locale = toLocale(localLanguage)
            val configuration: Configuration = context.resources.configuration
            configuration.setLocale(locale)
            configuration.setLayoutDirection(locale)
            val resources: Resources = context.resources
            val metrics: DisplayMetrics = resources.displayMetrics
            resources.updateConfiguration(configuration, metrics)
        }
    }

    /**
     * 获取语言国家
     */
    @JvmStatic
    fun getLanguageCode(applicationContext: Context, defaultValue: String): String {
        if (currentLanguage.isEmpty()) {
            var value: String? = defaultValue
            // If reading preferences throws, value keeps defaultValue, and that default is what
            // gets stored in currentLanguage.
            try {
                if (!TextUtils.isEmpty("language_code")) {
                    val sharedPreferences = applicationContext.getSharedPreferences("sp_language", Context.MODE_PRIVATE)
                    value = sharedPreferences.getString("language_code", defaultValue)
                }
            } catch (e: Exception) {
            }
            currentLanguage = value.toString()
        }
        return currentLanguage
    }

    @JvmStatic
    fun getLocale(context: Context): Locale {
        val languageCode: String = getLanguageCode(context, AppPrefs.getDefaultLanguage(context))
        return toLocale(languageCode)
    }

    @JvmStatic
    fun toLocale(languageCode: String): Locale = when (languageCode) {
        "zh", "zh-CN" -> Locale.SIMPLIFIED_CHINESE
        "zh-HK", "zh-TW" -> Locale.TRADITIONAL_CHINESE
        else -> Locale.forLanguageTag(languageCode)
    }

    @JvmStatic
    fun updateContextLocale(context: Context, language: String): Context {
        if (language.isEmpty()) return context

        val locale: Locale = toLocale(language)

        val resources: Resources = context.resources
        val localeListOld: LocaleList = resources.configuration.locales
        // When the first configured locale already equals the target, the same context is returned
        // and no new configuration is built.
        if (!localeListOld.isEmpty && localeListOld[0] == locale) {
            return context
        }
        val configuration: Configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)

        // The one-entry LocaleList is set after updateConfiguration, so only the returned context
        // lists this locale alone.
        configuration.setLocales(LocaleList(locale))
        return context.createConfigurationContext(configuration)
    }

    /** The locale of the chosen language, or of language when none was chosen. */
    @JvmStatic
    fun getTargetLocale(context: Context, language: String): Locale = toLocale(getLanguageCode(context, language))

    @JvmStatic
    fun resolveLocale(context: Context, language: String): Locale = getTargetLocale(context, language)

    @JvmStatic
    fun getLocale(context: Context, defaultLanguage: String): Locale = getTargetLocale(context, defaultLanguage)

    @JvmStatic
    fun getCurrentLocale(context: Context): Locale = getLocale(context)

    /** The chosen language code with the country added ("en-US"), unless the code has one. */
    @JvmStatic
    fun resolveLanguage(context: Context, country: String): String {
        val code = getLanguageCode(context, AppPrefs.getDefaultLanguage(context))
        return if (code.contains('-') || country.isEmpty()) code else "$code-$country"
    }

    /** A context whose resources use locale (the same context when they already do). */
    @JvmStatic
    fun wrapContext(context: Context, locale: Locale): Context {
        val current = context.resources.configuration.locales
        if (!current.isEmpty && current[0] == locale && current.size() == 1) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLocales(LocaleList(locale))
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun attachLocale(context: Context, locale: Locale): Context = wrapContext(context, locale)

    /**
     * Puts the chosen locale back into the context's own resources, e.g. after a configuration
     * change has reset them to the system locale.
     */
    @JvmStatic
    fun applyLanguage(context: Context) {
        val locale = getLocale(context)
        val resources: Resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
