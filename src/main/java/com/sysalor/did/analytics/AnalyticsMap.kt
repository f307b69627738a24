package com.sysalor.did.analytics

import com.sysalor.did.R

object AnalyticsMap {
    /**
     * Strings are resolved once, when the object is first used, and are not refreshed later.
     */
    private val clickPosMap = HashMap<Int, String>().apply {
        put(ClickPos.CLICK_HOME_PAGE, resToString(R.string.anal_icon))
        put(ClickPos.CLICK_SETTING, resToString(R.string.anal_setting))
        put(ClickPos.CLICK_SETTING_MANAGER, resToString(R.string.anal_setting_manager))
        put(ClickPos.CLICK_GPT, resToString(R.string.anal_gpt))
        put(ClickPos.CLICK_GPT_PRO, resToString(R.string.click_gpt_pro))
        put(ClickPos.CLICK_SOCIAL, resToString(R.string.anal_social))
        put(ClickPos.CLICK_ASK_AI, resToString(R.string.anal_ask_ai))
        put(ClickPos.CLICK_AI_CONTINUATION, resToString(R.string.anal_ai_continuation))
        put(
            ClickPos.CLICK_AI_SUMMARY,
            resToString(R.string.anal_ai_summary)
        )
        put(ClickPos.CLICK_AI_ERROR_CORRECTION, resToString(R.string.anal_ai_error_correction))
        put(
            ClickPos.CLICK_FULL_ERROR_CORRECTION,
            resToString(R.string.anal_full_error_correction)
        )
    }

    /**
     * JvmStatic lets Java call AnalyticsMap.from directly without INSTANCE.
     */
    @JvmStatic
    fun from(clickPos: Int): String {
        // An unmapped position gives "" rather than null.
        return clickPosMap[clickPos] ?: ""
    }
}
