package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.util.adLogE

/**
 * The callback is set to null after success, so later successes are not delivered again. An empty
 * result (the load ended without an ad) is its last answer: delivered once, then nothing more.
 */
class AdLoadCallBackImpl(var call:((AdResult)-> Unit)?) : AdLoadCallBack {
    override fun callback(adResult: AdResult) {
        if (adResult is AdResult.SuccessAdResult) {
            call?.invoke(adResult)
            call = null
        } else if (adResult is AdResult.EmptyAdResult) {
            call?.invoke(adResult)
            call = null
            adLogE(
                "广告",
                "广告 ${adResult.adBean.placement} 加载取消"
            )
        } else {
            adLogE(
                "广告",
                "广告 ${adResult.adBean.placement} 加载失败"
            )
        }
    }
}
