/*
 * Returns a callback for a payment result that logs a success event with params, or a fail event
 * that also carries the reason and pay code.
 */
package com.sysalor.quickart.ui.activity.template

import android.content.Context

fun feedSubscribePayResultLogger(
    appContext: Context,
    params: MutableMap<String, Any>
): (Boolean, String, Int) -> Unit {
    return { success, failReason, payCode ->
        if (success) {
            NativeTemplateHelper.logEvent(appContext, "feed_subscribe_guide_pay_success", params)
        } else {
            // On failure, params are copied into a new LinkedHashMap before the two fail keys are
            // added. The captured map stays unchanged, and any keys already using these names are
            // overwritten only in the copy.
            val failParams = mapOf("fail_reason" to failReason, "pay_code" to payCode)
            NativeTemplateHelper.logEvent(
                appContext,
                "feed_subscribe_guide_pay_fail",
                LinkedHashMap(params).also { it.putAll(failParams) }
            )
        }
    }
}
