package com.sysalor.quickart.pay

import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.App
import com.sysalor.quickart.testing.AppTestRunner
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.PointsServer

/** A purchase made on this device is reported (PayHook) and checked with the pay server (PayValue). */
@RunWith(AppTestRunner::class)
class PurchaseReportTest {
    companion object {
        // The remote config the App's start lays over its defaults: the payment strategy.
        @BeforeClass
        @JvmStatic
        fun strategy() {
            val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
            file.writeText("""{"$STRATEGY_KEY": {"first_payment_item": "vip_week"}}""")
            System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
        }

        private const val STRATEGY_KEY = "Configure_payment_ID_by_country_5"
    }

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun aNewSubscriptionIsVerifiedAtItsPriceAndCheckedAgainWhileVip() {
        waitFor {
            BillingHolder.context === app && BillingHolder.client?.productProvider != null &&
                FirebaseRemoteConfig.getInstance().getString(STRATEGY_KEY).contains("vip_week")
        }
        // This device's point id first: a report made while the app's start still asks for it gets
        // none (waiters take that one request's answer) and is not sent.
        waitFor { runBlocking { PointsApi.getPointId() } != null }
        val hooks = BillingHolder.client!!
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "dev7")
        lateinit var fake: FakeBillingClient
        val client = GooglePayClient(app) { listener -> FakeBillingClient(listener).also { fake = it } }
        client.paymentListener = hooks.paymentListener
        client.productProvider = hooks.productProvider
        val week = "vip_week"
        fake.details += FakeBillingClient.subsDetails(week, "$4.99", 4_990_000, trial = true)
        BillingHolder.client = client
        client.start()
        waitFor { client.purchasesQueried && client.productDetailsList.isNotEmpty() }

        // The paid answer of a purchase this device's account made (test side).
        client.purchasingProduct = fake.details[0]
        client.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(FakeBillingClient.purchase(week, "t-week", account = "jrxc_dev7#1"))
        )
        waitFor { server.verifications().isNotEmpty() }
        val check = server.verifications()[0]
        assertEquals(listOf("t-week", week, "4.99", "USD"), listOf(check["purchaseToken"], check["productId"], check["price"], check["currencyCode"]))
        assertEquals("GPA.t-week", check["orderId"])

        // The cached subscription is checked again while the user is VIP.
        waitFor { PayValue.run { kotlinx.coroutines.runBlocking { data(week) } } != null }
        PayValue.check()
        waitFor { server.verifications().size >= 2 }
        assertEquals("t-week", server.verifications()[1]["purchaseToken"])
    }
}
