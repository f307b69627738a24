package com.sysalor.quickart.ui.activity.autotopup

import android.app.Application
import com.sysalor.quickart.testing.AppTestRunner
import com.sysalor.quickart.utils.AppPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Issue 7 job 6: the auto-pay condition check's caps (signed only, 3 a day, 3 minutes apart). */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class NativeAutoPayConditionCheckTest {

    @Before
    fun signedUserWithNoReminderYet() {
        // The app's context holder (App sets it; here a plain Application runs): this test's prefs.
        kotlin.reflect.x_2.d_3 = androidx.test.core.app.ApplicationProvider.getApplicationContext()
        NativeAutoPayConditionCheck.dialogShown = false
        AppPrefs.putString("autoPayContractId", "contract-1")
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
        AppPrefs.putString("autoPayContractId", "")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
        AppPrefs.putString("autoPayContractId", "contract-1")
        AppPrefs.putInt(2, "autoPayCancelCount")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
        AppPrefs.putInt(0, "autoPayCancelCount")
        AppPrefs.putInt(3, "autoPayErrorCount")
        assertFalse(NativeAutoPayConditionCheck.commonConditionsPass(checkAccount = false))
    }
}
