package com.sysalor.quickart.ui.activity.atu

import app.billing.BillingUtils
import com.sysalor.quickart.utils.AppPrefs

/**
 * Returns the queried threshold when positive, else the stored one; a zero or negative result is
 * never persisted.
 */
internal fun ensureThresholdBlock(): Int {
    val v2 = runCatching { BillingUtils.queryAutoPayThreshold2() }.getOrDefault(0)
    // Fall back to the stored threshold when no positive value could be queried
    val threshold = if (v2 > 0) v2 else AppPrefs.getInt(100, "atuThreshold")
    if (threshold > 0) {
        AppPrefs.putInt(threshold, "atuThreshold")
    }
    return threshold
}
