package com.sysalor.ad.adbase.bean

import com.sysalor.ad.adbase.type.AdSize
import java.io.Serializable

/**
 * One configured ad unit of a placement, built by AdPlacement from the placement and strategy
 * configs; travels in broadcast intents, so it is Serializable.
 */
class AdBean(
    // banner, native, splash, interstitial, rewardedvideo, rewardedInterstitial
    var adType: String = "",
    // placement id, e.g. open_screen_ad
    var placement: String = "",
    // the ad network's unit id
    var id: String = "",
    // ad network key: admob, max, custom, ...
    var advertiser: String = "",
    var name: String = "",
    var adstrategyId: String = "",
    var adSize: AdSize? = null,
    // custom ads only
    var img: String = "",
    var link: String = "",
    var des: String = "",
) : Serializable {

    fun info(): String = "placement:$placement advertiser:$advertiser adType:$adType id:$id"

    override fun toString(): String = "AdBean(${info()})"
}
