package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.start.FirstOpenConfig
import com.sysalor.quickart.ui.activity.start.PackageDownloader

/**
 * 用 [PackageDownloader] 预加载配置。
 */
internal suspend fun AIEditorActivity.preloadStartConfigs(): FirstOpenConfig =
    PackageDownloader(this).preloadConfigs()
