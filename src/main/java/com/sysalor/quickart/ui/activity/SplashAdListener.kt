package com.sysalor.quickart.ui.activity

import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.NormalAdListener

class SplashAdListener(private val activity: SplashActivity): NormalAdListener() {
    override fun onAdClose(adBean: AdBean) {
        super.onAdClose(adBean)
        onFinish()
    }

    override fun onAdLoadedFail(adBean: AdBean) {
        onFinish()
    }

    override fun onAdSkip(adBean: AdBean) {
        onFinish()
    }

    override fun onTimeOver(adBean: AdBean) {
        onFinish()
    }

    private fun onFinish() {
        if (activity.adShown) {
            activity.finishSplashFlow()
        }
    }
}
