/*
 * Loads the start-page configuration for this screen and returns the VIP config it produces.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.ui.activity.start.StartPageLoader
import com.sysalor.quickart.ui.activity.start.VipConfig

internal suspend fun preloadStartConfigs(activity: NativeTemplateCreateActivity): VipConfig {
    return StartPageLoader(activity).load()
}
