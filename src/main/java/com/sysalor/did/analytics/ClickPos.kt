/*
 * Integer codes for click positions; the 101001 to 101011 codes are the keys AnalyticsMap turns
 * into event names, while negative FLAG_ values have no mapping.
 */
package com.sysalor.did.analytics

/**
 * 点击位置统计
 */
object ClickPos {
    const val FLAG_FREE_TRIAL = -1
    const val FLAG_REDEEM = -2
    const val FLAG_PROMOTION = -3

    const val CLICK_HOME_PAGE = 101001
    const val CLICK_SETTING = 101002
    const val CLICK_SETTING_MANAGER = 101003
    const val CLICK_GPT = 101004
    const val CLICK_GPT_PRO = 101005
    const val CLICK_SOCIAL = 101006
    const val CLICK_ASK_AI = 101007
    const val CLICK_AI_CONTINUATION = 101008
    const val CLICK_AI_ERROR_CORRECTION = 101009
    const val CLICK_AI_SUMMARY = 101010
    const val CLICK_FULL_ERROR_CORRECTION = 101011
}
