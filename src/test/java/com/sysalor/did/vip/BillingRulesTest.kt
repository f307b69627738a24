package com.sysalor.did.vip

import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.did.App
import com.sysalor.did.pay.PayHook
import com.sysalor.did.pay.ProductStrategy
import com.sysalor.did.plugins.AppPlugin
import com.sysalor.googlepay.GoogleBilling
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.googlepay.data.CycleUnit
import com.sysalor.googlepay.data.Offer
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import org.robolectric.annotation.Config

/** The billing rules the VIP screens and channels rest on: the product strategy, offers, the VIP query. */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class BillingRulesTest {
    private val app: App = ApplicationProvider.getApplicationContext()
    private lateinit var fake: FakeBillingClient
    private lateinit var client: GooglePayClient

    /** In place of the program's Play client, once its start (GoogleBillingSdk) has made it. */
    private fun fakeClient() {
        runMainUntil(30_000) { BillingHolder.context === app && BillingHolder.client != null }
        client = GooglePayClient(app) { FakeBillingClient(it).also { f -> fake = f } }.apply {
            paymentListener = PayHook.getInstance()
            productProvider = ProductStrategy.getInstance()
        }
        BillingHolder.client = client
    }

    /** The fake client again (an earlier test's program start may still set its own). */
    private fun started() {
        BillingHolder.client = client
        client.start()
        val end = System.currentTimeMillis() + 30_000
        while (!client.purchasesQueried && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
    }

    @Test
    fun strategy_lifetimeKeysAreOneTimeProductsAndEmptySlotsAreOff() {
        val strategy = ProductStrategy.getInstance()
        assertEquals("did.vip.lifetime.payment" to "inapp", strategy.productStrategy("vip_lifetime"))
        assertEquals("did.vip.week" to "subs", strategy.productStrategy("first_payment_item"))
        assertNull(strategy.productStrategy("Guide_VIP"))
    }

    @Test
    fun product_trialPhaseBecomesAFreeTrialOfferBeforeTheRegularPrice() {
        fakeClient()
        fake.details += FakeBillingClient.subsDetails("did.vip.week", "$4.99", 4_990_000, trial = true)
        started()
        BillingHolder.client = client
        val product = GoogleBilling.queryProduct("did.vip.week", "subs")!!
        assertEquals("$4.99", product.price)
        assertEquals(CycleUnit.WEEK, product.cycleUnit)
        assertEquals(Offer.OFFER_TYPE_FREE_TRIAL, product.offer!!.type)
        assertEquals(3, product.offer!!.cycleUnit.toDays(product.offer!!.cycleCount))
        assertTrue(product.hasFreeTrialPeriod())
        assertNull(GoogleBilling.queryProduct("", "subs"))
    }

    @Test
    fun vip_onlyAnOwnedSubscriptionMakesTheUserVip() {
        fakeClient()
        val engine = FlutterEngine(app).apply { plugins.add(AppPlugin()) }
        var answer: Any? = null
        val result = object : MethodChannel.Result {
            override fun success(r: Any?) { answer = r }
            override fun error(c: String, m: String?, d: Any?) = throw AssertionError(m)
            override fun notImplemented() = throw AssertionError("notImplemented")
        }
        started()
        engine.dartExecutor.invokeFromDart("app_plugin", "queryVip", null, result)
        assertEquals(false, answer)
        assertFalse(App.app.isVip)

        fakeClient()
        fake.subs += FakeBillingClient.purchase("did.vip.month", "tok1", acknowledged = true)
        started()
        BillingHolder.client = client
        engine.dartExecutor.invokeFromDart("app_plugin", "queryVip", null, result)
        assertEquals(true, answer)
        assertTrue(App.app.isVip)
    }
}
