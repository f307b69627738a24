package com.sysalor.quickart.ui.activity.purchase

import android.app.Application
import android.provider.Settings
import com.sysalor.quickart.pay.AtuSupportChecker
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.quickart.google.firebase.FirebaseRemoteConfigs
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import org.json.JSONObject
import java.io.File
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

/** The points purchase page with its products, links, a cancelled purchase and the ATU box. */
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
        // A device always has an android id (the purchase's account key carries it).
        Settings.System.putString(context.contentResolver, "android_id", "0123456789abcdef")
        // App's start-up sets its own billing client (after Firebase; an earlier test's start-up may
        // finish late): the test's client goes in once this App's is in place.
        val earlier = if (BillingHolder.context !== context) BillingHolder.client else null
        runMainUntil { BillingHolder.context === context && BillingHolder.client.let { it != null && it !== earlier && it.productProvider != null } }
        val iap = """{"option1":{"payment_options":"points_100","count":100,"point_promo_number":20,"payment_atu":"atu_points_100"}}"""
        // Remote config: the app's settings file laid over its defaults (App's start-up sets them again).
        val file = File.createTempFile("remote", ".json").apply { writeText(JSONObject(mapOf("iapManageconfig" to iap, "atu_extra_bonus" to "10")).toString()); deleteOnExit() }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        FirebaseRemoteConfigs.init()
        runMainUntil(30_000) { FirebaseRemoteConfigs.getString("iapManageconfig", "") == iap }
        BillingHolder.client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        fake.details += FakeBillingClient.inappDetails("points_100", "$0.99", 990_000)
        BillingHolder.client!!.start()
        runMainUntil(30_000) { BillingHolder.client!!.purchasesQueried }
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
        System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
        server.stop()
        System.clearProperty("quickart.points.url")
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun View.textViews(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
        else -> emptyList()
    }

    private fun open(): NativeInAppPurchaseActivity {
        val intent = NativeInAppPurchaseActivity.createIntent(context, "test", "points")
        val activity = Robolectric.buildActivity(NativeInAppPurchaseActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.purchase_products)
        runMainUntil(30_000) { list.childCount > 0 }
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

        // The page's column gives each view its place: the product row and the links can be seen.
        val termsLink = activity.window.decorView.textViews().single { it.text == activity.getString(R.string.sysalor_terms_of_service) }
        assertTrue(row.height > 0 && termsLink.height > 0 && termsLink.isShown)
        Thread.sleep(600) // past the page's double-tap guard
        termsLink.performClick()
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(NormalWebViewActivity::class.java.name, terms.component!!.className)
        assertTrue(terms.getStringExtra("page_url")!!.contains("App_TermsOfService"))
    }

    @Test
    fun theAtuBoxFollowsTheDevicesSupportAndItsLinkOpensTheAtuPage() {
        val activity = open()
        // Play Billing 8.3.0 has no AUTO_PAY feature: the start-up probe finds none, so the sign-up
        // box (gift and bonus, sign-up row) stays hidden although the products carry ATU ids.
        runMainUntil { !AtuSupportChecker.isAtuSupported }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.purchase_atu_gift).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.purchase_atu_divider).visibility)

        activity.findViewById<View>(R.id.purchase_privacy).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("page_url")!!.contains("App_PrivacyPolicy"))
        Thread.sleep(600) // past the page's double-tap guard
        activity.findViewById<View>(R.id.purchase_subscription_terms).performClick()
        assertEquals(NativeAutoTopUpResultActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
