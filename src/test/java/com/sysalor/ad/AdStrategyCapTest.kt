package com.sysalor.ad

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sysalor.ad.adbase.AdShowRecord
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.quickart.ad.SdkAdInitCallback
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdStrategyCapTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val placement = "exit_function_interstitial_ad"

    @Test
    fun showsCountTowardTheDailyCap() {
        AdTestConfig.init(app, adCount = 2, listener = SdkAdInitCallback)
        AdShowRecord.clearAll()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        repeat(2) {
            assertTrue(AdLoad.isAvailable(placement))
            assertTrue(AdLoad.isConfigured(placement))
            AdLoad.showInterstitialAd(activity, AdTestConfig.load(app, placement), NormalAdListener())
        }
        assertFalse(AdLoad.isAvailable(placement))
        assertFalse(AdLoad.isConfigured(placement))
    }

    @Test
    fun capIsPerDayAndZeroMeansUnlimited() {
        AdTestConfig.init(app, adCount = 1)
        AdShowRecord.clearAll()
        AdShowRecord.record(placement)
        assertFalse(AdLoad.isAvailable(placement))
        // A record of another day is dropped on the next read.
        app.getSharedPreferences("sp_ad_show_record", 0).edit()
            .putString("record_date", "2000-01-01").commit()
        AdShowRecord.restore()
        assertTrue(AdLoad.isAvailable(placement))

        AdTestConfig.init(app, adCount = 0)
        repeat(3) { AdShowRecord.record(placement) }
        assertTrue(AdLoad.isAvailable(placement))
    }
}
