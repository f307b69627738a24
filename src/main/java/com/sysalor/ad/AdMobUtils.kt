/*
 * Hands out a new AdMobLoader as the AdLoader on each call.
 */
package com.sysalor.ad

import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.admob.AdMobLoader

object AdMobUtils {
    @JvmStatic
    fun getAdLoader(): AdLoader = AdMobLoader()
}
