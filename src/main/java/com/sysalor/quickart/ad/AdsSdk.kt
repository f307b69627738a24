package com.sysalor.quickart.ad

import android.app.Application

/**
 * The ad module's start, called by App.onCreate on a background coroutine.
 */
object AdsSdk {
    /** The app whose isAdsSuppressed the ad strategy and the preloader read. */
    @Volatile
    private var app: Application? = null

    /**
     * Sets up the ad module (AdConfigure.init with the placements and strategy of the app's
     * config), so AdConfigure.context is set before the first ad is requested.
     */
    fun initAdsSdk(app: Application) {
        this.app = app
        app.initSdkAd()
    }

    /** Starts the Google Mobile Ads SDK. */
    fun initAdsSdkKey(app: Application) {
        initMobileAds(app)
    }

    /** True while the app suppresses ads (VIP); false before initAdsSdk. */
    fun isAdsSuppressed(): Boolean = (app as? AdsSuppression)?.isAdsSuppressed == true
}
