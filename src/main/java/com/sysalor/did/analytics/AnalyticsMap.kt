/*
 * Maps ClickPos codes to event names taken from string resources through resToString. The map is
 * filled once, when AnalyticsMap is first used, and only the eleven CLICK_ codes have entries.
 */
package com.sysalor.did.analytics

import com.sysalor.did.R

object AnalyticsMap {
    private val clickPosMap = HashMap<Int, String>().apply {
        put(ClickPos.CLICK_HOME_PAGE, R.string.anal_icon.resToString())
        put(ClickPos.CLICK_SETTING, R.string.anal_setting.resToString())
        put(ClickPos.CLICK_SETTING_MANAGER, R.string.anal_setting_manager.resToString())
        put(ClickPos.CLICK_GPT, R.string.anal_gpt.resToString())
        put(ClickPos.CLICK_GPT_PRO, R.string.click_gpt_pro.resToString())
        put(ClickPos.CLICK_SOCIAL, R.string.anal_social.resToString())
        put(ClickPos.CLICK_ASK_AI, R.string.anal_ask_ai.resToString())
        put(ClickPos.CLICK_AI_CONTINUATION, R.string.anal_ai_continuation.resToString())
        put(
            ClickPos.CLICK_AI_SUMMARY,
            R.string.anal_ai_summary.resToString()
        )
        put(ClickPos.CLICK_AI_ERROR_CORRECTION, R.string.anal_ai_error_correction.resToString())
        put(
            ClickPos.CLICK_FULL_ERROR_CORRECTION,
            R.string.anal_full_error_correction.resToString()
        )
    }

    @JvmStatic
    fun from(clickPos: Int): String {
        // Any code without an entry, including the negative FLAG_ values, gives an empty string.
        return clickPosMap[clickPos] ?: ""
    }
}
