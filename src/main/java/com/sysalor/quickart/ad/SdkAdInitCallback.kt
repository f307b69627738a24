package com.sysalor.quickart.ad

import com.sysalor.ad.adbase.AdShowRecord
import com.sysalor.ad.adbase.interfaces.NormalAdListener

/**
 * The ad module's global listener, set up by initSdkAd: each shown ad counts toward its
 * placement's daily cap (AdShowRecord) and is reported; clicks are reported.
 */
object SdkAdInitCallback : (NormalAdListener) -> Unit {
    override fun invoke(listener: NormalAdListener) {
        listener.onAdShow {
            AdShowRecord.record(it.placement)
            SdkAdExposeCallback(it)
        }
        listener.onAdClick(SdkAdClickCallback)
    }
}
