package com.sysalor.quickart.ui.adapter

import com.sysalor.ad.adbase.AdResult

/** The native ad loaded for the material list's ad rows (MaterialMixedAdapter); none until one is set. */
object LoadedAdHolder {
    @JvmField
    var loadedAd: AdResult.SuccessAdResult? = null
}
