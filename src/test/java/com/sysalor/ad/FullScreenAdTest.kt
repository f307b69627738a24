package com.sysalor.ad

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.quickart.ad.InterstitialAdListener
import com.sysalor.quickart.ad.RewardAdService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import com.sysalor.quickart.testing.AppTestRunner

@RunWith(AppTestRunner::class)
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

        // The task reward: served from the preloaded cache, true once the reward came before close.
        AdManager.instance.preload("task_excitation_ad")
        AdTestConfig.idle()
        assertTrue(runBlocking { RewardAdService.showReward(activity, "task_excitation_ad") })
    }
}
