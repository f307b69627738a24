/*
 * Turns interstitial ad broadcasts into a callback: when the ad closes, the base handler runs and
 * then the callback receives true.
 */
package com.sysalor.quickart.ad

import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdBroadcast

class InterstitialAdListener(private val callback: (isSuccess: Boolean) -> Unit) : AdBroadcast("interstitial") {

    override fun onAdClose(adBean: AdBean) {
        super.onAdClose(adBean)
        callback(true)
    }
}
