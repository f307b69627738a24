package com.sysalor.quickart.ui.activity.autotopup

import share.intent.AppContext
import com.sysalor.quickart.language.LanguageUtils
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.AppPrefs
import org.json.JSONObject

/**
 * Loads the auto top-up rules: reads the cached rules for the current locale and refreshes the
 * cache, waiting for the refreshed rules only when nothing is cached (refresh errors are ignored
 * otherwise). Each themePackageList[0].themeList entry is then parsed into a group of its
 * themeDescription title plus the non-blank themeDescription{2,3,4} items; any parse failure
 * yields an empty list.
 */
internal suspend fun loadRulesBlock(): List<RuleGroup> {
    val ctx = AppContext.appContext()
    val lang = LanguageUtils.getLocale(ctx).language
    // Falls back to the helper's country code when the locale has none.
    val country = LanguageUtils.getLocale(ctx).country.ifEmpty { AppHelper.getCountry(ctx) }
    val localeKey = "${lang}_$country"
    val variant = "${localeKey}_Auto_Top_Up_Rules"
    val cached = AppHelper.getStringFromFile(variant, "atu_rules").orEmpty()
    // With an empty cache the refresh result is used directly and its exceptions propagate to the
    // caller.
    val jsonStr = if (cached.isBlank()) {
        NativeAutoTopUpRulesRepository.refreshCache(localeKey, variant)
    } else {
        // Refresh failures are swallowed here because cached rules are available and are returned
        // regardless.
        runCatching { NativeAutoTopUpRulesRepository.refreshCache(localeKey, variant) }
        cached
    }
    return try {
        // Blank JSON, or a missing data/themePackageList/themeList path, yields an empty list
        // rather than an error.
        if (jsonStr.isBlank()) return emptyList()
        (((JSONObject(jsonStr).optJSONObject("data")
            ?.optJSONArray("themePackageList"))
            ?.optJSONObject(0)
            ?.optJSONArray("themeList")) ?: return emptyList()).let { themes ->
                buildList {
                    for (i in 0 until themes.length()) {
                        // Non-object entries in themeList are skipped.
                        val theme = themes.optJSONObject(i) ?: continue
                        add(
                            RuleGroup(
                                theme.optString("themeDescription"),
                                listOf(
                                    theme.optString("themeDescription2"),
                                    theme.optString("themeDescription3"),
                                    theme.optString("themeDescription4")
                                ).filter { it.isNotBlank() }
                            )
                        )
                    }
                }
            }
    } catch (e: Throwable) {
        emptyList()
    }
}
