package com.sysalor.did.ad

import android.content.Context
import com.sysalor.ad.AdConfigure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The second program's ad start (after consent): the ad module gets its placements from the
 * program's ad strategy (AdStrategyImpl.getAdConfig) and that strategy.
 */
object AdSdk {
    fun init(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val adConfig = AdStrategyImpl.instance.getAdConfig()
            AdConfigure.instance.init(
                context,
                AdStrategyImpl.instance,
                placementJson = adConfig.getAdListJson(),
            ) {}
        }
    }
}
