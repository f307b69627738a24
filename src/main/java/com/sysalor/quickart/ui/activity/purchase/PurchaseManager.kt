package com.sysalor.quickart.ui.activity.purchase

import billing.BillingHolder
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.utils.AppPrefs

/**
 * The purchase facts the main and studio screens ask for, written from their callers: the VIP
 * flag, whether the desktop shortcut was added, and whether the Google account ever bought an
 * auto top-up product (its owned purchases).
 */
object PurchaseManager {

    /** When the pending purchase started (0: none); a successful result clears it (PurchaseCallbackWrapper). */
    @JvmField
    var pendingPurchaseTime = 0L

    @JvmStatic
    fun isVip(): Boolean = AppPrefs.isVip()

    @JvmStatic
    fun getIsAddDeskTop(): Boolean = AppPrefs.getBoolean("isAddDeskTop", false)

    /** Whether a purchase the account owns is an auto top-up product; no client or a failure is false. */
    @JvmStatic
    fun checkOneTimePayment(): Boolean = runCatching {
        BillingHolder.client?.queryActivePurchases().orEmpty().any { (_, purchase) ->
            purchase.products.any { ProductStrategy.getInstance().isAtuProduct(it) }
        }
    }.getOrDefault(false)
}
