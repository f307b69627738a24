package com.sysalor.quickart.ui.activity.purchase

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.R
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.NormalWebViewActivity
import com.sysalor.quickart.ui.activity.autotopup.NativeAutoTopUpResultActivity
import com.sysalor.quickart.utils.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

/** Issue 7 job 4: the points purchase page with its products, links, a cancelled purchase and the ATU box. */
@RunWith(AppTestRunner::class)
class NativeInAppPurchaseActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: PointsServer
    private lateinit var fake: FakeBillingClient

    @Before
    fun setUp() {
        server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        PointsConfig.contextRef = WeakReference(context)
        PointsConfig.deviceUuid = "device-purchase"
        PointsConfig.installId = "jrxc_test"
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("quickart").setApiKey("key").build()
        )
        val iap = """{"option1":{"payment_options":"points_100","count":100,"point_promo_number":20,"payment_atu":"atu_points_100"}}"""
        val task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("iapManageconfig" to iap, "atu_extra_bonus" to "10"))
        runMainUntil(5_000) { task.isComplete }
        BillingHolder.client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        fake.details += FakeBillingClient.inappDetails("points_100", "$0.99", 990_000)
        BillingHolder.client!!.start()
        runMainUntil(5_000) { BillingHolder.client!!.purchasesQueried }
        // The device's auto top-up support, as an earlier run detected it.
        AppPrefs.putBoolean("atuFeatureSupported", true)
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun open(): NativeInAppPurchaseActivity {
        val intent = NativeInAppPurchaseActivity.createIntent(context, "test", "points")
        val activity = Robolectric.buildActivity(NativeInAppPurchaseActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.purchase_products)
        runMainUntil { list.childCount > 0 }
        return activity
    }

    @Test
    fun productsShowWithPriceAndBonusAndTheStandInCancelsThePurchase() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.purchase_products)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertTrue(row.texts().contains("$0.99"))
        // The server lists 100 points for the product, 20 of them the option's bonus.
        assertTrue(row.texts().containsAll(listOf("80", "20")))

        row.performClick()
        runMainUntil { activity.findViewById<View>(R.id.purchase_loading).visibility == View.GONE && AppPrefs.getBoolean("isFirstPurchaseFail", false) }
        // Cancelled: logged as a failure, nothing bought, the page stays.
        assertTrue(AppPrefs.getBoolean("isFirstPurchaseFail", false))
        assertFalse(AppPrefs.getBoolean("isUserPurchased", false))
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.purchase_terms).performClick()
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(NormalWebViewActivity::class.java.name, terms.component!!.className)
        assertTrue(terms.getStringExtra("page_url")!!.contains("App_TermsOfService"))
    }

    @Test
    fun theAtuBoxShowsTheExtraBonusAndItsLinkOpensTheAtuPage() {
        val activity = open()
        runMainUntil { activity.findViewById<View>(R.id.purchase_atu_gift).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.purchase_atu_gift).visibility)
        assertEquals(activity.getString(R.string.key_purchase_atu_header_extra, 10),
            activity.findViewById<TextView>(R.id.purchase_atu_extra).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.purchase_atu_divider).visibility)

        activity.findViewById<View>(R.id.purchase_privacy).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("page_url")!!.contains("App_PrivacyPolicy"))
        Thread.sleep(600) // past the page's double-tap guard
        activity.findViewById<View>(R.id.purchase_subscription_terms).performClick()
        assertEquals(NativeAutoTopUpResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
