package com.sysalor.quickart.ui.activity.vip

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.FakeBillingClient
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.pay.ProductStrategy
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NativeVipActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var fake: FakeBillingClient
    private var controller: ActivityController<NativeVipActivity>? = null

    @Before
    fun setUp() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("quickart").setApiKey("key").build()
        )
        val strategy = """{"first_payment_item":"vip_week","second_payment_item":"vip_year",""" +
            """"lifetime_payment_item":"vip_lifelong","payment_fail_guide_app_pay_id":"vip_fail","detainmant_guide_app_pay_id":"vip_retain"}"""
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("Configure_payment_ID_by_country_5" to strategy))
        waitFor { task.isComplete }
        BillingHolder.client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        // As GoogleBillingSdk.init joins it: the strategy (read again from the remote config) names the products.
        BillingHolder.client!!.productProvider = ProductStrategy.getInstance()
        fake.details += FakeBillingClient.subsDetails("vip_week", "$4.99", 4_990_000, trial = true)
        fake.details += FakeBillingClient.subsDetails("vip_year", "$39.99", 39_990_000)
        fake.details += FakeBillingClient.inappDetails("vip_lifelong", "$99.99", 99_990_000)
        fake.details += FakeBillingClient.subsDetails("vip_fail", "$2.99", 2_990_000)
        fake.details += FakeBillingClient.subsDetails("vip_retain", "$1.99", 1_990_000)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        BillingHolder.client = null
    }

    private fun waitFor(cond: () -> Boolean) = runMainUntil(30_000, done = cond)

    private fun open(): NativeVipActivity {
        BillingHolder.client!!.start()
        waitFor { BillingHolder.client!!.purchasesQueried && BillingHolder.client!!.productDetailsList.size == 5 }
        val intent = NativeVipActivity.buildIntent(context, "test", "", false, null, 0)
        val c = Robolectric.buildActivity(NativeVipActivity::class.java, intent).setup()
        controller = c
        val activity = c.get()
        waitFor { activity.comboAdapter.itemCount > 0 && activity.getLifetimeProduct() != null }
        return activity
    }

    @Test
    fun showsPlansBenefitsAndTrialAndAnUnpaidPurchaseOffersThePayFailProduct() {
        val activity = open()

        assertEquals(listOf("vip_week", "vip_year"), activity.getProducts().map { it.id })
        assertEquals(3, activity.getProducts()[0].offerFreeTrialDay)
        assertEquals("3-day free trial, then $4.99/week", activity.binding.tvTopInfo.text.toString())
        assertEquals(3, activity.binding.layoutBenefits.childCount)
        assertTrue((activity.binding.layoutBenefits.getChildAt(1) as TextView).text.contains("tasks at once"))

        // The billing answer is "cancelled": nothing is bought, the page stays, the pay-fail popup shows.
        activity.binding.payButton.performClick()
        waitFor { activity.offerDialog?.isShowing == true }
        assertFalse(activity.isFinishing)
        val offer = activity.offerDialog as VipTextHelper
        assertEquals("$2.99", offer.binding.dotView.text.toString())

        // Taking the offer buys the pay-fail product; its cancel shows no second offer.
        offer.binding.dividerOne.performClick()
        waitFor { activity.isCanClickPay && activity.paySourceType == 3 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, activity.paySourceType)
        assertFalse(activity.offerDialog!!.isShowing)
        assertFalse(activity.isUserPro)
    }

    @Test
    fun leavingOffersTheRetainProductOnceADay() {
        val activity = open()
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.offerDialog?.isShowing == true }
        val retain = activity.offerDialog as NativeVipRetainDialog
        assertTrue(retain.binding.tvPrice.text.toString().contains("$1.99"))
        // Back on the retain popup declines it and leaves the page.
        retain.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        // Same day, second page: back leaves at once.
        val again = open()
        again.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(again.offerDialog)
        assertTrue(again.isFinishing)
    }

    @Test
    fun lifetimeTabAndAHeldPurchaseBlockASecondSubscription() {
        fake.subs += FakeBillingClient.purchase("vip_week", "t-held")
        val activity = open()
        waitFor { activity.isUserPro }
        assertTrue(activity.isUserPro)

        activity.binding.payButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.offerDialog)
        assertTrue(activity.isCanClickPay)

        activity.binding.tabLifetime.performClick()
        assertTrue(activity.isLifetimeTab())
        assertEquals(BillingClient.ProductType.INAPP, activity.selectedProduct()!!.payType)
        assertEquals("$99.99 once", activity.binding.tvTopInfo.text.toString())
        assertNotNull(activity.comboAdapter.items.single().takeIf { it.isLifetime })
    }
}
