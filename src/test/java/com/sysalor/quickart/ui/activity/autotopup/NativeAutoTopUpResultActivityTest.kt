package com.sysalor.quickart.ui.activity.autotopup

import android.app.Application
import android.provider.Settings
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.sysalor.quickart.utils.AppHelper
import com.sysalor.quickart.utils.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import pointsconfig.PointsConfig
import stubs.server.MaterialServer
import stubs.server.PointsServer
import java.lang.ref.WeakReference

/** The ATU page, its sign-up dialog with the threshold, and the rules list cached per locale. */
@RunWith(AppTestRunner::class)
class NativeAutoTopUpResultActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var material: MaterialServer
    private lateinit var points: PointsServer

    @Before
    fun setUp() {
        material = MaterialServer(0, "stubs/data/materials.json").also { it.start() }
        System.setProperty("quickart.material.url", material.url())
        Settings.System.putString(context.contentResolver, "android_id", "0123456789abcdef")
        points = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", points.url())
        PointsConfig.contextRef = WeakReference(context)
        PointsConfig.deviceUuid = "device-atu"
        PointsConfig.installId = "jrxc_test"
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
        System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
        material.stop()
        points.stop()
        System.clearProperty("quickart.material.url")
        System.clearProperty("quickart.points.url")
    }

    private fun View.textViews(): List<TextView> = when (this) {
        is TextView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textViews() }
        else -> emptyList()
    }

    private fun openRules(page: NativeAutoTopUpResultActivity): List<String> {
        val links = page.window.decorView.textViews().first { (it.text as? Spanned)?.getSpans(0, it.text.length, LinkClickSpan::class.java)?.isNotEmpty() == true }
        val setUp = (links.text as Spanned).getSpans(0, links.text.length, LinkClickSpan::class.java).first()
        setUp.onClick(links)
        runMainUntil { (ShadowDialog.getLatestDialog() as? AtuEntryDialog)?.content?.childCount ?: 0 > 0 }
        val dialog = ShadowDialog.getLatestDialog() as AtuEntryDialog
        return dialog.content.textViews().map { it.text.toString() }.also { dialog.dismiss() }
    }

    @Test
    fun theSetUpLinkListsTheRulesAndTheyStayCachedForTheLocale() {
        val page = Robolectric.buildActivity(NativeAutoTopUpResultActivity::class.java).setup().get()
        runMainUntil { page.window.decorView.textViews().any { it.text == page.getString(R.string.auto_top_up_continue_auto_top_up) } }
        assertEquals(listOf("Top up 100 points"), openRules(page))
        // Cached under the locale's name; with the server gone the cache still lists them.
        assertTrue(AppHelper.getStringFromFile("en_US_Auto_Top_Up_Rules", "atu_rules").orEmpty().contains("Top up 100 points"))
        material.stop()
        assertEquals(listOf("Top up 100 points"), openRules(page))
    }

    @Test
    fun rulesWithoutThemesShowTheNoDataNote() {
        AppHelper.saveStringToFile("en_US_Auto_Top_Up_Rules", "atu_rules", "{}")
        val page = Robolectric.buildActivity(NativeAutoTopUpResultActivity::class.java).setup().get()
        runMainUntil { page.window.decorView.textViews().any { it.text == page.getString(R.string.auto_top_up_continue_auto_top_up) } }
        assertEquals(listOf(page.getString(R.string.no_data_available)), openRules(page))
    }

    @Test
    fun theSignButtonOpensTheAtuDialogWithTheConfiguredThreshold() {
        // App's start-up sets its own billing client (after Firebase; an earlier test's start-up may
        // finish late): the test's client goes in once this App's is in place.
        val earlier = if (BillingHolder.context !== context) BillingHolder.client else null
        runMainUntil { BillingHolder.context === context && BillingHolder.client.let { it != null && it !== earlier && it.productProvider != null } }
        val iap = """{"option1":{"payment_options":"points_100","count":100,"payment_atu":"atu_points_100"}}"""
        // Remote config: the app's settings file laid over its defaults (App's start-up sets them again).
        val file = File.createTempFile("remote", ".json").apply { writeText(JSONObject(mapOf("iapManageconfig" to iap, "atu_threshold" to "300")).toString()); deleteOnExit() }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
        FirebaseRemoteConfigs.init()
        runMainUntil(30_000) { FirebaseRemoteConfigs.getString("iapManageconfig", "") == iap }
        lateinit var fake: FakeBillingClient
        BillingHolder.client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        fake.details += FakeBillingClient.inappDetails("points_100", "$0.99", 990_000)
        BillingHolder.client!!.start()
        runMainUntil(30_000) { BillingHolder.client!!.purchasesQueried }

        val page = Robolectric.buildActivity(NativeAutoTopUpResultActivity::class.java).setup().get()
        runMainUntil { page.window.decorView.textViews().any { it.text == page.getString(R.string.auto_top_up_continue_auto_top_up) } }
        val button = page.window.decorView.textViews().first { it.text == page.getString(R.string.auto_top_up_continue_auto_top_up) }.parent as View
        button.performClick()
        runMainUntil { ShadowDialog.getLatestDialog() is NativeAutoTopUpDialog }
        assertEquals(300, (ShadowDialog.getLatestDialog() as NativeAutoTopUpDialog).amount)
        assertEquals(300, AppPrefs.getInt(0, "atuThreshold"))
    }
}
