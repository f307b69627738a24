package billing

import com.android.billingclient.api.Purchase

/** The app's hook into the billing client: reports and VIP updates (PayHook implements it). */
interface PaymentListener {
    fun beforePayment(type: Int)

    fun reportPurchase(type: String, purchase: Purchase)

    fun reportPayment()

    fun onPurchaseConsumed(purchase: Purchase)

    fun registerDevice()

    fun updateVipConfigs(isVip: Boolean, isSubsChanged: Boolean)
}
