package com.sysalor.quickart.ui.activity.autotopup

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import billing.BillingHolder
import com.android.billingclient.api.FakeBillingClient
import com.sysalor.googlepay.client.GooglePayClient
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.testing.runMainUntil
import com.sysalor.quickart.ui.activity.purchase.NativeInAppPurchaseRepository
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import pointsconfig.PointsConfig
import stubs.server.PointsServer
import java.lang.ref.WeakReference

/** The auto-pay reminder: its caps (signed only, 3 a day, 3 minutes apart) and its opening at the threshold. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NativeAutoPayConditionCheckTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var fake: FakeBillingClient

    @Before
    fun signedUserWithNoReminderYet() {
        // The app's context holder (App sets it; here a plain Application runs): this test's prefs.
        kotlin.reflect.AppStatics.appContext = context
        NativeAutoPayConditionCheck.dialogShown = false
        NativeInAppPurchaseRepository.lastCheckTime = 0L
        // Signed: the user owns an auto top-up subscription on the billing client.
        BillingHolder.client = GooglePayClient(context) { listener -> FakeBillingClient(listener).also { fake = it } }
        fake.subs += FakeBillingClient.purchase("com.sysalor.quickart.atu_points_100", "atu-token", acknowledged = true)
        BillingHolder.client!!.start()
        runMainUntil(5_000) { BillingHolder.client!!.purchasesQueried }
    }

    @After
    fun tearDown() {
        BillingHolder.client = null
    }

    @Test
    fun aSignedUserPassesUntilTheThirdReminderOfTheDay() = runBlocking {
        assertTrue(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
        AppPrefs.putInt(3, "autoPayDailyShowCount")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
    }

    @Test
    fun aReminderWaitsThreeMinutesAfterTheLastOne() = runBlocking {
        AppPrefs.putLong(System.currentTimeMillis() - 60_000L, "autoPayLastShowTime")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
        AppPrefs.putLong(System.currentTimeMillis() - 4 * 60_000L, "autoPayLastShowTime")
        assertTrue(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
    }

    @Test
    fun unsignedUsersTwoCancelsAndThreeErrorsGetNoReminder() = runBlocking {
        fake.subs.clear()
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
        NativeInAppPurchaseRepository.lastCheckTime = 0L
        fake.subs += FakeBillingClient.purchase("com.sysalor.quickart.atu_points_100", "atu-token", acknowledged = true)
        AppPrefs.putInt(2, "autoPayCancelCount")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
        AppPrefs.putInt(0, "autoPayCancelCount")
        AppPrefs.putInt(3, "autoPayErrorCount")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
    }

    @Test
    fun theReminderOpensWhenTheBalanceIsAtTheThresholdTheProgramKeeps() {
        val server = PointsServer(0).also { it.start() }
        System.setProperty("quickart.points.url", server.url())
        try {
            PointsConfig.contextRef = WeakReference(context)
            PointsConfig.deviceUuid = "device-atu"
            PointsConfig.installId = "jrxc_test"
            // The threshold as the ATU config and the purchase pages write it; a new user holds 20 points.
            AppPrefs.putInt(PointsServer.REGISTER_POINTS, "atuThreshold")
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            assertTrue(runBlocking { NativeAutoPayConditionCheck.showWhenPointsNotEnough(activity) })
            assertTrue(ShadowDialog.getLatestDialog() is AutoTopUpRemindDialog)
        } finally {
            server.stop()
            System.clearProperty("quickart.points.url")
        }
    }
}
