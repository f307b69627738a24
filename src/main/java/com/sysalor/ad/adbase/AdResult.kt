package com.sysalor.ad.adbase

import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.bean.AdLoadCode
import java.io.Serializable

/**
 * @description 广告加载结果
 */
sealed class AdResult(
    open var adBean: AdBean,
    @AdLoadCode open var code: Int,
    open var msg: String
) : Serializable {
    /**
     * 广告加载成功
     * @param adObject 加载成功的广告对象
     * @param adBean 加载的广告数据请求体
     */
    class SuccessAdResult(
        var adObject: Any?,
        override var adBean: AdBean,
        @AdLoadCode override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)

    /**
     * 广告加载失败
     * @param adBean 加载的广告数据请求体
     */
    class FailAdResult(
        override var adBean: AdBean,
        @AdLoadCode override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)

    /**
     * 广告数据为空
     * @param adBean 加载的广告数据请求体
     */
    class EmptyAdResult(
        override var adBean: AdBean,
        @AdLoadCode override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)

    /**
     * 广告取消
     * @param adBean 加载的广告数据请求体
     */
    class CancelAdResult(
        override var adBean: AdBean,
        @AdLoadCode override var code: Int,
        override var msg: String
    ) : AdResult(adBean, code, msg)
}
