package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.utils.AppPrefs

/**
 * Keeps a fetched list under a key (TemplateRepository.getBannerList stores the home banners by
 * language), as JSON in the app preferences.
 */
class CacheImpl {
    fun setListCache(key: String, list: List<*>) {
        AppPrefs.putString(key, AppPrefs.toJson(list))
    }
}
