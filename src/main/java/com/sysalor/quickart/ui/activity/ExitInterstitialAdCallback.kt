/*
 * Whenever an interstitial ad reports it was shown, stores the current epoch-millisecond time as
 * text under "lastInterstitialAdTime"; false is ignored.
 */
package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.utils.AppPrefs

internal object ExitInterstitialAdCallback : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        if (shown) AppPrefs.putString(
            "lastInterstitialAdTime", System.currentTimeMillis().toString()
        )
    }
}
