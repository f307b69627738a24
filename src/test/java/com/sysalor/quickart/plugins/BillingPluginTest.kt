package com.sysalor.quickart.plugins

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.callFromDart
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.MainActivity
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

/** vip_plugin on the billing stand-in (unpaid: the purchase flow answers cancelled). */
@RunWith(AppTestRunner::class)
class BillingPluginTest {
    private lateinit var server: PointsServer

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(context)
        PointsConfig.deviceUuid = "device-vip-plugin"
        PointsConfig.installId = "jrxc_test"
        Settings.System.putString(context.contentResolver, "android_id", "0123456789abcdef")
        // App's start-up sets its own billing client (after Firebase; an earlier test's start-up may
        // finish late): the test's client goes in once this App's is in place.
        val earlier = if (BillingHolder.context !== context) BillingHolder.client else null
        runMainUntil { BillingHolder.context === context && BillingHolder.client.let { it != null && it !== earlier && it.productProvider != null } }
        lateinit var fake: FakeBillingClient
        BillingHolder.client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        fake.details += FakeBillingClient.inappDetails("points_100", "$0.99", 990_000)
        BillingHolder.client!!.start()
        runMainUntil(30_000) { BillingHolder.client!!.purchasesQueried }
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    @Test
    fun productsArePricedAndPurchasesComeBackCancelled() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val config = """[{"count":100,"payment_options":"points_100","guide_payment":""}]"""
        val products = JSONArray(activity.callFromDart("vip_plugin", "getConsumableProducts", mapOf("iapFirebaseConfig" to config)).value as String)
        assertEquals("$0.99", products.getJSONObject(0).getString("vipPrice"))
        assertEquals(990_000L, products.getJSONObject(0).getLong("vipPriceAmountMicros"))

        // startPay answers a status (1: cancelled), the consumable purchase a boolean.
        assertEquals(1, activity.callFromDart("vip_plugin", "startPay", mapOf("id" to "points_100", "type" to "inapp")).value)
        assertEquals(false, activity.callFromDart("vip_plugin", "payConsumableProduct", mapOf("productID" to "points_100")).value)
        assertEquals(false, activity.callFromDart("vip_plugin", "startPay", mapOf("id" to "", "type" to "inapp")).value)
        // Nothing owned: no answer.
        assertFalse(activity.callFromDart("vip_plugin", "queryPurchasedProduct", waitMillis = 500).answered)
    }
}
