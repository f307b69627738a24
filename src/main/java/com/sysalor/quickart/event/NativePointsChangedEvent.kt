/*
 * Event announcing a change in native points, tagged with a reason string and an optional task
 * link.
 */
package com.sysalor.quickart.event

/**
 * With no arguments, reason is REASON_UNKNOWN.
 */
class NativePointsChangedEvent(
    val reason: String = REASON_UNKNOWN,
    val taskLink: String = "",
) {
    companion object {
        const val REASON_UNKNOWN = "unknown"
        const val REASON_BALANCE = "balance"
        const val REASON_PURCHASE = "purchase"
        const val REASON_SIGN_IN = "sign_in"
        const val REASON_TASK_STATUS = "task_status"
        const val REASON_INCENTIVE_AD = "incentive_ad"
        const val REASON_CONSUMED = "consumed"
    }
}
