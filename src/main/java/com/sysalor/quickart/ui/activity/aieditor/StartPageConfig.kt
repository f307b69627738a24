package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.start.StartPageLoader
import com.sysalor.quickart.ui.activity.start.VipConfig

/**
 * Loads the AI Editor's start-page configuration.
 */
suspend fun AIEditorActivity.loadStartPageConfig(): VipConfig? =
        StartPageLoader(this).load()
