/*
 * String constants used as intent extra keys between screens, carrying the clicked position,
 * reward and points counts, free plan details and whether a purchase succeeded.
 */
package com.sysalor.did.analytics

object IntentKeys {
    const val BEFORE_PAGE_NAME = ""

    const val INTENT_CLICK_POSITION = "intent_click_position"

    const val INTENT_EXCITATION_NUMBER = "intent_excitation_number"

    const val INTENT_INTEGRAL_DAYS = "intent_integral_days"

    const val INTENT_INTEGRAL_COUNT = "intent_integral_count"


    /**
     * 是否是周订阅
     */
    const val INTENT_FREE_PLAN_IS_WEEK = "intent_free_plan_is_week"

    const val INTENT_FREE_PLAN_COUNT = "intent_free_plan_count"

    /**
     * 是否购买成功
     */
    const val INTENT_RESULT_PAY_SUCCESS = "result_pay_success"

    const val INTENT_PAY_SUCCESS = "intent_pay_success"
}
