package com.sysalor.quickart.ui.activity.atu

import com.sysalor.quickart.pay.ProductStrategy
import googlepay.GooglePayManager

/**
 * Any billing exception or a missing client counts as not signed, returning false.
 */
internal fun isSignedAutoPay(): Boolean {
    return runCatching {
        GooglePayManager.client?.queryOwnedPurchases()
            ?.any { purchase -> purchase.products.any { ProductStrategy.instance.isAtuProduct(it) } }
            ?: false
    }.getOrDefault(false)
}
