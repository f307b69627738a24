/*
 * String ids for the app's three ad placements, shared as constants.
 */
package com.sysalor.did.ad

object AdPlacementId {
    const val APP_OPEN_AD_ID = "app_open_ad"// 开屏广告
    const val EXPORT_RESULT_AD_ID = "export_result_ad"// 保存成功弹窗广告
    const val STUDIO_AD_ID = "studio_ad"// Studio页面广告
}
