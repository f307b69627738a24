/*
 * Turns a language code into a Locale and writes that Locale into a Context's Resources
 * configuration in place, so later string and resource lookups on those Resources use the new
 * language. Two parallel paths do this. attachBaseContext, changeLanguage and updateLanguage go
 * through the private getLocale and updateResource. changeAppLanguage and
 * updateApplicationLanguage go through the public getLocaleByLanguage and updateResources. The
 * stored code is read through LanguageConfig.getLanguageCode before it is mapped, and an empty
 * code leaves the configuration unchanged in the entry points that check for it.
 */
package com.sysalor.did.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import java.util.Locale
import kotlin.jvm.JvmStatic

object LanguageUtil {
    const val TAG = "LanguageUtil"


    private const val ERROR_LABEL = ""
    private const val DEFAULT_COUNTRY = "US"
    private const val DEFAULT_LANGUAGE = "en"

    private var defaultLocale: Locale? = null

    private fun getResource(pm: PackageManager, pkgName: String?, l: Locale): Resources? {
        var res: Resources? = null
        try {
            res = pm.getResourcesForApplication(pkgName)
            updateResource(res, l)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return res
    }

    private fun updateResource(resource: Resources?, l: Locale) {
        val config = resource!!.configuration
        config.setLocale(l)
        resource.updateConfiguration(config, null)
    }

    /**
     * Changes the configuration object held by context.resources and then pushes it back with
     * updateConfiguration; the value returned is the same context that was passed in, now carrying
     * the new locale in its resources.
     */
    private fun updateResource(context: Context, language: String): Context {
        val resources = context.resources
        val dm = resources.displayMetrics
        val configuration = resources.configuration
        val activity = getLocale(language)
        // From API 24 the locale list is set as well as the single locale field, so both the
        // legacy locale and getLocales() report the chosen Locale; older releases only take the
        // single-locale form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locale = activity
            configuration.setLocales(LocaleList(activity))
            context.createConfigurationContext(configuration)
            resources.updateConfiguration(configuration, dm)
        } else {
            configuration.setLocale(activity)
            configuration.locale = activity
            resources.updateConfiguration(configuration, dm)
        }
        return context
    }

    /**
     * Chinese codes map to fixed constants: "zh" and "zh-CN" give zh_CN, while "zh-HK" and "zh-TW"
     * both give zh_TW. Any other code is parsed as a BCP 47 tag, so "pt-BR" becomes pt_BR.
     */
    private fun getLocale(language: String): Locale {
        when (language) {
            "zh" -> return Locale.SIMPLIFIED_CHINESE
            "zh-CN" -> return Locale.SIMPLIFIED_CHINESE
            "zh-HK", "zh-TW" -> return Locale.TRADITIONAL_CHINESE
            else -> return Locale.forLanguageTag(language)
        }
    }

    /**
     * Only computes the Locale from the stored code; unlike updateLanguage, it writes nothing into
     * the context's configuration.
     */
    @JvmStatic
    fun getLocale(context: Context): Locale {
        // Uses the code from getLanguageCountry here, while updateApplicationLanguage uses
        // getLanguageCountryUnderline.
        return getLocale(LanguageConfig.getLanguageCode(context, AppUtil.getLanguageCountry(context)))
    }

    /**
     * The context is dereferenced with !!, so a null context throws NullPointerException before
     * any lookup; an empty code skips the update.
     */
    fun updateApplicationLanguage(context: Context?) {
        val code = LanguageConfig.getLanguageCode(context!!, AppUtil.getLanguageCountryUnderline(context))
        if (!TextUtils.isEmpty(code)) {
            changeAppLanguage(context, code)
        }
    }

    /**
     * change Application locale
     */
    fun changeAppLanguage(context: Context, newLanguage: String) {
        // An empty code returns early and keeps the configuration's current locale.
        if (TextUtils.isEmpty(newLanguage)) {
            return
        }
        updateResources(context, newLanguage)
    }

    /**
     * Follows the same steps as the private updateResource but maps the code with
     * getLocaleByLanguage; the change is made on context.resources itself, and the passed-in
     * context is returned.
     */
    fun updateResources(context: Context, language: String): Context {
        val resources = context.resources
        val dm = resources.displayMetrics
        val configuration = resources.configuration
        val activity = getLocaleByLanguage(language)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locale = activity
            configuration.setLocales(LocaleList(activity))
            context.createConfigurationContext(configuration)
            resources.updateConfiguration(configuration, dm)
        } else {
            configuration.setLocale(activity)
            configuration.locale = activity
            resources.updateConfiguration(configuration, dm)
        }
        return context
    }

    /**
     * Checks the Chinese codes first, then from API 21 parses any other code as a BCP 47 tag with
     * Locale.forLanguageTag.
     */
    fun getLocaleByLanguage(language: String): Locale {

        val activity: Locale
        activity = if ("zh-CN" == language) {
            Locale.SIMPLIFIED_CHINESE
        } else if ("zh-TW" == language || "zh-HK" == language) {
            Locale.TRADITIONAL_CHINESE
        } else if ("zh" == language) {
            Locale.SIMPLIFIED_CHINESE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Locale.forLanguageTag(language)
        } else {
            // Below API 21 the code is split on "-": "fr-CA" gives Locale("fr", "CA"), "fr" gives
            // Locale("fr"), and a three-part code such as "zh-Hant-TW" falls back to Locale.US.
            val languages = language.split("-").toTypedArray()
            if (languages.size == 2) {
                Locale(languages[0], languages[1])
            } else if (languages.size == 1) {
                Locale(languages[0])
            } else {
                Locale.US
            }
        }
        return activity

    }

    /**
     * Applies the language to the given context's resources and returns that same context; unlike
     * changeLanguage it has no empty check, so an empty code still reaches getLocale.
     */
    @JvmStatic
    fun attachBaseContext(context: Context, language: String): Context {
        return updateResource(context, language)
    }

    fun changeLanguage(context: Context, language: String) {
        if (TextUtils.isEmpty(language)) {
            return
        }
        updateResource(context, language)
    }

    /**
     * Works like updateApplicationLanguage but takes a non-null context, reads the code through
     * AppUtil.getLanguageCountry and applies it through the private updateResource path.
     */
    fun updateLanguage(context: Context) {
        val code = LanguageConfig.getLanguageCode(context, AppUtil.getLanguageCountry(context))
        if (!TextUtils.isEmpty(code)) {
            changeLanguage(context, code)
        }
    }
}
