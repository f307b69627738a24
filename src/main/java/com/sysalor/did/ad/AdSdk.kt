package com.sysalor.did.ad

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.did.utils.AssetsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The second program's ad start (after consent): the ad module gets each placement's ad units from
 * assets/ad/AdConfig.json, its ad list from the program's ad strategy (AdStrategyImpl.getAdConfig)
 * and that strategy.
 */
object AdSdk {
    fun init(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val adConfig = AdStrategyImpl.instance.getAdConfig()
            AdConfigure.instance.init(
                context,
                AdStrategyImpl.instance,
                placementJson = AssetsUtil.getAssetsFile(context, "ad/AdConfig.json"),
            ) {}
            AdConfigure.instance.setAdConfig(adConfig.getAdListJson())
        }
    }
}
