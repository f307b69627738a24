/*
 * Checks whether any held purchase has a product isAtuProduct accepts.
 */
package com.sysalor.quickart.ui.activity.atu

import com.sysalor.quickart.pay.ProductStrategy
import billing.BillingHolder

internal fun isSignedAutoPay(): Boolean {
    // Null client or thrown error yields false.
    return runCatching {
        BillingHolder.client?.purchases
            ?.any { purchase -> purchase.products.any { ProductStrategy.getInstance().isAtuProduct(it) } }
            ?: false
    }.getOrDefault(false)
}
