package com.sysalor.ad

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.quickart.ad.InterstitialAdListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullScreenAdTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun recorder(events: MutableList<String>) = NormalAdListener().apply {
        onAdShow { events += "show" }
        onAdRewarded { events += "reward" }
        onAdClose { events += "close" }
    }

    @Test
    fun splashAndExitInterstitialShowThenClose() {
        AdTestConfig.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val events = mutableListOf<String>()
        AdLoad.showFullScreenAd(activity, AdTestConfig.load(app, "open_screen_ad"), recorder(events))
        assertEquals(listOf("show", "close"), events)

        var closed = false
        AdLoad.showInterstitialAd(
            activity,
            AdTestConfig.load(app, "exit_function_interstitial_ad"),
            InterstitialAdListener { closed = it },
        )
        assertTrue(closed)
    }

    @Test
    fun rewardedKindsRewardBeforeClose() {
        AdTestConfig.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val events = mutableListOf<String>()
        AdLoad.showFullScreenAd(activity, AdTestConfig.load(app, "reward_interstitial_ad"), recorder(events))
        assertEquals(listOf("show", "reward", "close"), events)

        events.clear()
        AdLoad.showRewardedVideoAd(activity, AdTestConfig.load(app, "task_excitation_ad"), recorder(events))
        assertEquals(listOf("show", "reward", "close"), events)
    }
}
