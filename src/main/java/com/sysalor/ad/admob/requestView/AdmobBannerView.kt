/*
 * Turns a successful banner AdResult into a displayable View. It unwraps the AdMobBanner, attaches
 * the container's listener and reports paid events with the bean's placement.
 */
package com.sysalor.ad.admob.requestView

import android.view.View
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.interfaces.IRequestView
import com.sysalor.ad.admob.requestAd.AdMobBanner
import com.sysalor.ad.admob.requestAd.analAdValue

class AdmobBannerView : IRequestView {

    override fun getAdView(adResult: AdResult.SuccessAdResult, contentView: AdContentView): View? {
        // If adObject is not an AdMobBanner, the result is a null view and no listeners are set.
        val admobBanner = adResult.adObject as? AdMobBanner
        val view = admobBanner?.adView

        admobBanner?.setAdListener(contentView.adListener)

        view?.setOnPaidEventListener { adValue ->
            analAdValue(adValue, view.responseInfo, adResult.adBean.placement)
        }
        return view
    }
}
