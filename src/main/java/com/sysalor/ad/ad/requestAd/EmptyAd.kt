/*
 * Supplies an ad request whose load never fetches anything and instead answers at once with an
 * empty result.
 */
package com.sysalor.ad.ad.requestAd

import android.content.Context
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack

class EmptyAd : AdRequest() {

    override fun load(
        context: Context,
        adBean: AdBean,
        back: AdLoadCallBack?,
        listener: AdListener?
    ) {
        // Uses the same code 1 that retry sends on giving up; with a null callback this load does
        // nothing.
        back?.callback(AdResult.EmptyAdResult(adBean, 1, "empty ad"))
    }
}
