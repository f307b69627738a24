package com.sysalor.quickart.ui.model

import java.io.Serializable

/** The home banner feed: its adverts, each a picture with a click target read by TemplateRouter. */
class BannerBean : Serializable {

    var advertlist: List<AdvertlistBean>? = null

    class AdvertlistBean : Serializable {
        /** 3 opens advert_url outside, 6 inside, 5 the in-app route named by advert_activity. */
        var type: Int = 0
        var name: String? = null
        var des: String? = null
        var pic_url: String? = null
        var advert_url: String? = null
        var advert_activity: String? = null
    }
}
