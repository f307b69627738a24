package com.sysalor.quickart.language

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.text.TextUtils
import com.sysalor.quickart.utils.AppHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

object LanguageService {

    private var cachedLanguage = ""

    fun changeLanguage(context: Context) {
        // This runs off the caller's thread, so cachedLanguage changes only after the lookup
        // finishes. A read made right after this call may still see the old value.
        GlobalScope.launch {
            cachedLanguage = ""
            cachedLanguage = getLanguageCode(context, AppHelper.getLocaleTag(context))
        }
    }

    /**
     * Get the current language code: the cached one, else the one saved in preferences,
     * else [defaultValue]. Returns a string like "en", "zh", "zh-TW", etc.
     */
    fun getLanguageCode(applicationContext: Context, defaultValue: String): String {
        // An empty string means nothing is loaded yet. Once the cache is filled, it is returned
        // without reading preferences again.
        if (cachedLanguage.isEmpty()) {
            var languageCode: String? = defaultValue
            try {
                if (!TextUtils.isEmpty("language_code")) {
                    val sharedPreferencesName = "sp_language"
                    val sharedPreferences = applicationContext
                        .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
                    languageCode = sharedPreferences.getString("language_code", defaultValue)
                }
            } catch (e: Exception) {
            }
            // If reading preferences throws, defaultValue is cached instead.
            cachedLanguage = languageCode.toString()
        }
        return cachedLanguage
    }

    fun getLocale(context: Context): Locale = parseLocale(getLanguageCode(context, AppHelper.getLocaleTag(context)))

    /**
     * Parse language string to Locale.
     * Handles language codes/variants (e.g., "zh-TW").
     */
    fun parseLocale(lang: String): Locale = when (lang) {
        "zh-TW", "zh-HK" -> Locale.TRADITIONAL_CHINESE
        "zh", "zh-CN" -> Locale.SIMPLIFIED_CHINESE
        else -> Locale.forLanguageTag(lang)
    }

    /**
     * Create a new Context with a modified configuration based on the selected language.
     */
    fun createLocalizedContext(context: Context, language: String): Context {
        val targetLanguage = language
        // An empty language returns the given context as it is.
        if (targetLanguage.isEmpty()) {
            return context
        }
        val locale = parseLocale(targetLanguage)
        val res = context.resources
        val newConfig = Configuration(res.configuration)
        newConfig.setLocale(locale)
        // This changes the existing resources in place, not only the context built below.
        res.updateConfiguration(newConfig, res.displayMetrics)
        // The locale list is set to just the chosen locale, so the returned context reports only
        // that locale.
        newConfig.setLocales(LocaleList(locale))
        return context.createConfigurationContext(newConfig)
    }
}
