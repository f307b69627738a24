package billing

import com.android.billingclient.api.Purchase

/**
 * The app's hook into the billing client: reports and VIP updates (both programs' PayHook
 * implement it; the second program's hook, com.sysalor.did.pay.PayHook, has no payment reports).
 */
interface PaymentListener {
    fun beforePayment(type: Int) {}

    fun reportPurchase(type: String, purchase: Purchase)

    fun reportPayment() {}

    fun onPurchaseConsumed(purchase: Purchase) {}

    fun registerDevice()

    fun updateVipConfigs(isVip: Boolean, isSubsChanged: Boolean)

    /** A VIP change that leaves ads as they are: the second program's form. */
    fun updateAdConfigs(isVip: Boolean) {}

    fun updateAwardConfig(purchase: Purchase) {}
}
