package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.utils.AppPrefs

/**
 * The language and country the user set in the app; empty when none was set (the callers then
 * take the device locale's).
 */
object MMKVUtilsKotlin {
    fun languageCodeSetting(): String? = AppPrefs.getString("languageCodeSetting", "")

    fun countryCodeSetting(): String? = AppPrefs.getString("countryCodeSetting", "")
}
