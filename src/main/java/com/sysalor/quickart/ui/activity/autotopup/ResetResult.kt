package com.sysalor.quickart.ui.activity.autotopup

/**
 * The launch-day check's answer: whether the auto-pay counters are reset, and the counters to store.
 */
data class ResetResult(
    val shouldReset: Boolean,
    val counters: AutoPayCounters,
)
