package com.sysalor.quickart.ui.activity.vip

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** The first-open sale page with the guide's downloaded config. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NativeVipSaleActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<NativeVipSaleActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        BillingHolder.client = null
    }

    private fun waitFor(cond: () -> Boolean) = runMainUntil(30_000, done = cond)

    @Test
    fun showsTheFirstOpenPlansTrialAndConfiguredBenefitsAndAPurchaseIsCancelled() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("quickart").setApiKey("key").build()
        )
        val strategy = """{"first_open_first_app_pay_id":"vip_week","first_open_second_app_pay_id":"vip_year",""" +
            """"first_open_lifetime_app_pay_id":"vip_lifelong","payment_fail_guide_app_pay_id":"vip_fail"}"""
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("Configure_payment_ID_by_country_5" to strategy))
        waitFor { task.isComplete }
        lateinit var fake: FakeBillingClient
        val client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        // As GoogleBillingSdk.init joins it: the strategy (read again from the remote config) names the products.
        client.productProvider = ProductStrategy.getInstance()
        BillingHolder.client = client
        fake.details += FakeBillingClient.subsDetails("vip_week", "$4.99", 4_990_000, trial = true)
        fake.details += FakeBillingClient.subsDetails("vip_year", "$39.99", 39_990_000)
        fake.details += FakeBillingClient.inappDetails("vip_lifelong", "$99.99", 99_990_000)
        client.start()
        waitFor { client.purchasesQueried && client.productDetailsList.size == 3 }

        // The config the guide unpacked: a benefit icon and dark texts.
        val dir = File(context.cacheDir, "first_open").apply { mkdirs() }
        File(dir, "icon.png").outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val intent = NativeVipSaleActivity.createIntent(
            context, from = "test", useFirstOpenConfig = true,
            vipOpenFirstConfigPathPre = dir.path + File.separator,
            vipOpenFirstConfigJson = """{"function_area":"icon.png","text_color":"dark"}"""
        )
        val c = Robolectric.buildActivity(NativeVipSaleActivity::class.java, intent).setup()
        controller = c
        val page = c.get()
        waitFor { page.comboAdapter.itemCount > 0 && page.getLifetimeProduct() != null }

        assertEquals(listOf("vip_week" to "$4.99", "vip_year" to "$39.99"), page.getProducts().map { it.id to it.price })
        assertEquals("freeTrial", page.getProducts()[0].offerType)
        // The trial is the offer phase of the first plan (P3D, a free day unit).
        assertEquals("Free for the first day, then $4.99/week", page.binding.tvTopInfo.text.toString())
        val benefit = page.binding.layoutBenefits.getChildAt(0) as TextView
        assertEquals(3, page.binding.layoutBenefits.childCount)
        assertNotNull(benefit.compoundDrawablesRelative[0])
        assertEquals(Color.parseColor("#E6313132"), benefit.currentTextColor)

        // Play answers "cancelled": nothing bought, the page stays.
        page.binding.payButton.performClick()
        waitFor { page.isCanClickPay }
        assertFalse(page.isFinishing)
        assertFalse(page.isUserPro)
        assertTrue(page.binding.payButton.visibility == View.VISIBLE)
    }
}
