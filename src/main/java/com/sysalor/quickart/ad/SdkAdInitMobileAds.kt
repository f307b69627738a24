/*
 * Starts the Google Mobile Ads SDK with the given context, without a completion listener.
 */
package com.sysalor.quickart.ad

import android.content.Context
import com.google.android.gms.ads.MobileAds

fun initMobileAds(context: Context) {
    MobileAds.initialize(context)
}
