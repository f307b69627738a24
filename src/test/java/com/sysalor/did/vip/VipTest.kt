package com.sysalor.did.vip

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.did.App
import com.sysalor.did.R
import com.sysalor.did.mvvm.ui.activity.vip.VipMainActivity
import com.sysalor.did.mvvm.ui.activity.vip.VipPayRedeemActivity
import com.sysalor.did.pay.PayHook
import com.sysalor.did.pay.ProductStrategy
import com.sysalor.googlepay.client.GooglePayClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.sysalor.quickart.testing.shownText
import com.sysalor.quickart.testing.tapText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The VIP main page lists the plans of the product strategy; a purchase the billing
 * client cancels leaves the user without VIP and opens the pay-redeem offer. The plans and buttons
 * are found and tapped where the user sees them.
 */
@RunWith(AppTestRunner::class)
@Config(application = App::class)
class VipTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, condition: () -> Boolean) {
        runMainUntil(30_000, done = condition)
        check(condition()) { "timed out waiting for $what" }
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
    }

    @Test
    fun plansListed_cancelledPurchaseLeavesNoVipAndOffersRedeem() {
        // the products of the program's bundled strategy (assets/payment/Strategy.json)
        waitFor("billing start") { BillingHolder.context === app && BillingHolder.client != null }
        lateinit var fake: FakeBillingClient
        val client = GooglePayClient(app) { FakeBillingClient(it).also { f -> fake = f } }.apply {
            paymentListener = PayHook.getInstance()
            productProvider = ProductStrategy.getInstance()
        }
        fake.details += FakeBillingClient.subsDetails("did.vip.week", "$4.99", 4_990_000)
        fake.details += FakeBillingClient.subsDetails("did.vip.month", "$9.99", 9_990_000)
        fake.details += FakeBillingClient.subsDetails("did.vip.year", "$39.99", 39_990_000)
        fake.details += FakeBillingClient.subsDetails("did.vip.year.offer", "$2.99", 2_990_000)
        // in place of the program's Play client (an earlier test's program start may still set its own)
        BillingHolder.client = client
        client.start()
        waitFor("purchases") { client.purchasesQueried }
        BillingHolder.client = client

        val intent = Intent(app, VipMainActivity::class.java).putExtra("intent_free_plan_count", 3)
        val activity = Robolectric.buildActivity(VipMainActivity::class.java, intent).setup().get()
        val screen = activity.window.decorView
        // the plans as the user reads them: each row's period and price
        waitFor("plans") { screen.shownText("$39.99") != null }
        assertEquals(app.getString(R.string.bp141), activity.findViewById<TextView>(R.id.tv_pay_2).text.toString())

        // the user taps the week plan's row, then the start button, where they lie on the screen
        screen.tapText("$4.99")
        assertTrue(activity.findViewById<android.view.View>(R.id.cl_pay_2).isSelected)
        screen.tapText(app.getString(R.string.did_vip_continue))
        waitFor("pay-redeem offer") { shadowOf(activity).peekNextStartedActivity() != null }
        val redeem = shadowOf(activity).nextStartedActivity
        assertEquals(VipPayRedeemActivity::class.java.name, redeem.component?.className)
        assertFalse(App.app.isVip)

        // the offer page shows its price and its start button on the screen
        val offer = Robolectric.buildActivity(VipPayRedeemActivity::class.java, redeem).setup().get().window.decorView
        waitFor("offer price") { offer.shownText("$2.99") != null }
        checkNotNull(offer.shownText(app.getString(R.string.did_vip_continue)))
    }
}
