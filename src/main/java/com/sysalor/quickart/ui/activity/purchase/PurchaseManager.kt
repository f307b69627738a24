package com.sysalor.quickart.ui.activity.purchase

import com.sysalor.quickart.utils.AppPrefs

/**
 * The purchase facts the main and studio screens ask for, written from their callers: the VIP
 * flag, whether the desktop shortcut was added, and whether the Google account ever bought an
 * auto top-up product (its purchase history).
 */
object PurchaseManager {

    @JvmStatic
    fun isVip(): Boolean = AppPrefs.isVip()

    @JvmStatic
    fun getIsAddDeskTop(): Boolean = AppPrefs.getBoolean("isAddDeskTop", false)

    /** Whether any purchase in the account's history is an auto top-up product. */
    suspend fun checkOneTimePayment(): Boolean = isSignedAutoPay()
}
