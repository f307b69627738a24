package com.sysalor.ad

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.BaseAdStrategy
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.quickart.google.firebase.RemoteConfigOverrides
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The app's placements (as the app configures them) and a strategy JSON, for the ad tests. */
object AdTestConfig {
    val types = mapOf(
        "open_screen_ad" to "splash",
        "exit_function_interstitial_ad" to "interstitial",
        "task_excitation_ad" to "rewardedvideo",
        "reward_interstitial_ad" to "rewardedInterstitial",
        "home_native_ad" to "native",
        "home_banner_ad" to "banner",
    )

    private val placementJson = types.entries.joinToString(",", "{", "}") { (p, t) ->
        """"$p":{"adType":"$t","admob":[{"adId":"unit-$p"}]}"""
    }

    fun strategyJson(adCount: Int = 0) = types.keys.joinToString(",", "{", "}") {
        """"$it":{"type":"admob","adRandom":100,"adCount":$adCount}"""
    }

    /**
     * The user's remote-config settings file (README, "Local settings") with this ad strategy, which
     * App's start gives the ad module; null takes the setting away.
     */
    fun remoteStrategy(strategy: String? = strategyJson()) {
        if (strategy == null) {
            System.clearProperty(RemoteConfigOverrides.FILE_PROPERTY)
            return
        }
        val file = File.createTempFile("remote", ".json").apply { writeText("""{"ad_strategy": $strategy}"""); deleteOnExit() }
        System.setProperty(RemoteConfigOverrides.FILE_PROPERTY, file.path)
    }

    fun init(context: Context, adCount: Int = 0, listener: (NormalAdListener) -> Unit = {}) {
        AdConfigure.instance.init(
            context,
            object : BaseAdStrategy() {
                override fun loadStrategyJson() = ""
            },
            placementJson = placementJson,
            strategyJson = strategyJson(adCount),
            globalListener = listener,
        )
    }

    /** Runs the main looper until idle; the posted no-op lets idle handlers (deferred loads) run. */
    fun idle() {
        Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Loads the placement (fresh, not from the cache) and returns the loaded ad. */
    fun load(context: Context, placement: String): AdResult.SuccessAdResult {
        var result: AdResult? = null
        AdLoad.load(context, placement, true, { result = it })
        idle()
        return result as AdResult.SuccessAdResult
    }
}
