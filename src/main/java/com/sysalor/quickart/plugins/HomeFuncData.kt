package com.sysalor.quickart.plugins

import android.content.Context
import com.sysalor.quickart.server.api.material.MaterialApi
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.template.TemplateFragment
import com.sysalor.quickart.ui.activity.template.TemplateRepository
import com.sysalor.quickart.ui.model.ThemePkg
import com.sysalor.quickart.utils.AppPrefs

/**
 * page_jump_plugin's home function data: the theme packages of [apiType] (e.g. "Tool2025") from the
 * theme package server, in the setting language ("en_US"), handed to [callback] on the caller's
 * (main) thread. A failed request or an empty list calls nothing.
 */
suspend fun TemplateRepository.getHomeFuncData(
    context: Context,
    apiType: String,
    callback: (List<ThemePkg.DataBean.ThemePackageListBean>) -> Unit
) {
    val language = getSettingLanguage(context, "_")
    val list = runCatching {
        val json = MaterialApi.getThemePkg104(apiType, 1, 20, language).body()?.toString()
        AppPrefs.fromJson<ThemePkg>(json, ThemePkg::class.java)?.data?.themePackageList
    }.getOrNull()
    if (!list.isNullOrEmpty()) callback(list)
}

/**
 * getMaterialData's theme packages: those of the home function data ("Tool2025"), the one theme
 * package list the tree loads; empty when the request fails.
 */
suspend fun TemplateFragment.Companion.getThemePackageList(): List<ThemePkg.DataBean.ThemePackageListBean> {
    var packages: List<ThemePkg.DataBean.ThemePackageListBean> = emptyList()
    TemplateRepository.instance.getHomeFuncData(App.app, "Tool2025") { packages = it }
    return packages
}
