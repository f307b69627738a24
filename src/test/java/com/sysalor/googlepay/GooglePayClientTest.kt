package com.sysalor.googlepay

import android.app.Application
import android.os.SystemClock
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import billing.PaymentListener
import billing.ProductProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.FakeBillingClient
import com.android.billingclient.api.Purchase
import com.sysalor.googlepay.client.GooglePayClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GooglePayClientTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    private val strategy = object : ProductProvider {
        override fun isSvipProduct(productId: String) = productId.contains("svip")
        override fun isVipInAppProduct(productId: String) = productId.contains("lifelong")
        override fun isAtuProduct(productId: String) = productId.contains(".atu")
        override fun isConsumableProduct(productId: String) = productId.contains(".point") && !isAtuProduct(productId)
        override fun products() = ConcurrentHashMap(
            mapOf("second_payment_item" to ("vip_week" to "subs"), "points" to ("art.point100" to "inapp"))
        )
    }

    private class Reports : PaymentListener {
        val vip = mutableListOf<Pair<Boolean, Boolean>>()
        val reported = mutableListOf<Pair<String, String>>()
        override fun beforePayment(type: Int) {}
        override fun reportPurchase(type: String, purchase: Purchase) { reported += type to purchase.purchaseToken }
        override fun reportPayment() {}
        override fun onPurchaseConsumed(purchase: Purchase) {}
        override fun registerDevice() {}
        override fun updateVipConfigs(isVip: Boolean, isSubsChanged: Boolean) { vip += isVip to isSubsChanged }
    }

    private fun waitFor(cond: () -> Boolean) {
        val t0 = SystemClock.uptimeMillis()
        while (!cond() && SystemClock.uptimeMillis() - t0 < 5000) Thread.sleep(10)
    }

    @Test
    fun realLibraryUnderRobolectricIsUnpaid() {
        val client = GooglePayClient(context)
        client.productProvider = strategy
        client.start()
        assertFalse(client.isVipInApp())
        assertTrue(client.queryActivePurchases().isEmpty())
    }

    @Test
    fun connectsQueriesAcknowledgesAndConsumes() {
        lateinit var fake: FakeBillingClient
        val client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        val reports = Reports()
        client.productProvider = strategy
        client.paymentListener = reports
        fake.subs += FakeBillingClient.purchase("vip_week", "t-subs")
        fake.inapp += FakeBillingClient.purchase("art.point100", "t-points")
        fake.details += FakeBillingClient.subsDetails("vip_week", "$4.99", 4_990_000, trial = true)
        fake.details += FakeBillingClient.inappDetails("art.point100", "$1.99", 1_990_000)

        client.start()
        waitFor { client.purchasesQueried && client.productDetailsList.size == 2 }

        assertEquals(listOf("vip_week"), client.purchases.map { it.products[0] })
        assertEquals(listOf("t-subs"), fake.acknowledged)
        assertEquals(listOf("t-points"), fake.consumed)
        assertTrue(client.isSubscription("vip_week"))
        assertTrue(client.isVipInApp())
        assertTrue(reports.vip.contains(true to false))
        assertEquals("inapp", client.getProductDetails("art.point100", "inapp")?.productType)
        assertEquals(
            listOf("subs" to "vip_week", "inapp" to "art.point100"),
            client.queryActivePurchases().map { it.first to it.second.products[0] }
        )
    }

    @Test
    fun purchaseUpdatesReachTheListener() {
        lateinit var fake: FakeBillingClient
        Settings.System.putString(context.contentResolver, Settings.System.ANDROID_ID, "dev1")
        val client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        val reports = Reports()
        client.productProvider = strategy
        client.paymentListener = reports
        val codes = mutableListOf<Int>()
        client.purchaseListener = billing.PurchaseCallback { code, _, _ -> codes += code }
        client.start()

        client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null)
        client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null)
        // The product being bought, as BillingUtils.launchPurchase sets it.
        client.purchasingProduct = FakeBillingClient.subsDetails("vip_week", "$4.99", 4_990_000)
        // A paid subscription: verifying (-2), then acknowledged (0); only purchases made with this
        // device's account id are reported for the value reports and server verification.
        client.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(
                FakeBillingClient.purchase("vip_week", "t-new", account = "jrxc_dev1#42"),
                FakeBillingClient.purchase("vip_week", "t-other", account = "jrxc_other#42")
            )
        )
        assertEquals(listOf(1, 5, -2, 0, -2, 0), codes)
        assertEquals(listOf("t-new", "t-other"), fake.acknowledged)
        assertEquals(listOf("subs" to "t-new"), reports.reported)
    }
}
