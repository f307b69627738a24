/*
 * Holds shared AdMob helpers for banner sizing from the screen width, success logging, error-code
 * text and paid-event revenue reporting. analAdValue converts the SDK's micro-unit value to
 * currency units and sends one parameter bundle to Firebase Analytics under three event names. It
 * then passes the amount to the global listener held by AdConfigure.
 */
package com.sysalor.ad.admob.requestAd

import android.content.Context
import android.os.Bundle
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.util.DensityUtil
import com.sysalor.ad.util.adLog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * 获取自适应 Banner 的广告尺寸。
 *
 * @param context 上下文
 * @return 根据当前屏幕宽度计算的锚定自适应 Banner 尺寸
 */
fun getAdSize(context: Context): AdSize {
    // Pixel width divided by density gives the width in dp, truncated; for example 1080 px at
    // density 2.75 is 392.7, passed on as 392.
    val windowWidth = (DensityUtil.getScreenWidth(context) / DensityUtil.getDensity(context)).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, windowWidth)
}

/**
 * 打印广告加载成功的详细信息到日志，便于调试查看广告详情。
 *
 * @param adBean     广告配置实体
 * @param responseInfo AdMob SDK 返回的广告响应信息（含中介适配器信息）
 */
fun printAdInfo(adBean: AdBean, responseInfo: ResponseInfo?) {
    adLog("广告", "-------------------------------------------------------------------")
    adLog("广告", "广告加载成功")
    adLog("广告", "广告商:" + adBean.advertiser)
    adLog("广告", "广告位:" + adBean.placement)
    adLog("广告", "广告ID:" + adBean.id)
    adLog("广告", "广告类型:" + adBean.adType)
    // When responseInfo is null, this concatenation logs the word null instead of an adapter class
    // name.
    adLog("广告", "广告中介提供商:" + responseInfo?.mediationAdapterClassName)
    adLog("广告", "-------------------------------------------------------------------")
}

/**
 * 将 AdMob 错误码转换为人类可读的提示信息。
 *
 * @param errorCode AdRequest 的错误码
 * @return 对应的错误描述字符串
 */
fun getFailedCodeInfo(errorCode: Int): String {
    // Only the four listed SDK codes get a description; any other value falls through to a generic
    // message that still includes the code.
    return when (errorCode) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR ->
            "admob 内部发生了一些事情; 例如，从广告服务器收到无效响应 code:0"
        AdRequest.ERROR_CODE_INVALID_REQUEST ->
            "admob 广告请求无效; 例如，广告单元ID不正确。。code:1"
        AdRequest.ERROR_CODE_NETWORK_ERROR ->
            "admob 由于网络连接，广告请求未成功。code:2"
        AdRequest.ERROR_CODE_NO_FILL ->
            "admob 没有填充广告 code:3"
        else ->
            "其他错误 code: $errorCode"
    }
}

/**
 * 广告收益值统计。当广告产生收益时，通过此方法上报收益数据到 Firebase Analytics，
 * 并通知全局监听器。
 *
 * @param adValue  广告价值信息（包含收益金额、精度等）
 * @param responseInfo 广告响应信息
 * @param adPlacementId 广告位ID
 */
fun analAdValue(
    adValue: AdValue,
    responseInfo: ResponseInfo?,
    adPlacementId: String
) {
    // Any throwable, from logging, Firebase or the listener, is caught and only printed, so
    // callers never see a failure, and the listener is skipped if an earlier step throws.
    try {
        adLog("广告价值统计", adPlacementId)

        val valueMicros = adValue.valueMicros
        val precisionType = adValue.precisionType
        val adNetwork = responseInfo?.mediationAdapterClassName

        // 将微单位转换为货币单位
        val value = valueMicros.toDouble() / 1_000_000.0

        // 构建上报数据
        val params = Bundle()
        // VALUE holds the converted amount; for example 2_500_000 micros becomes 2.5 in
        // adValue.currencyCode.
        params.putDouble(FirebaseAnalytics.Param.VALUE, value)
        params.putString(FirebaseAnalytics.Param.CURRENCY, adValue.currencyCode) // 使用广告返回的币种
        params.putString("precisionType", precisionType.toString())
        params.putString("adNetwork", adNetwork)
        adLog("广告价值统计", params.toString())

        // The same bundle is logged under three event names, each through
        // FirebaseAnalytics.getInstance on the context held by AdConfigure.
        FirebaseAnalytics.getInstance(AdConfigure.instance.context)
            .logEvent("Ad_Impression_Revenue", params)

        FirebaseAnalytics.getInstance(AdConfigure.instance.context)
            .logEvent("a_用户综合价值", params)

        FirebaseAnalytics.getInstance(AdConfigure.instance.context)
            .logEvent("remote_用户综合价值", params)
        // The global listener receives the amount already converted to currency units, not micros.
        AdConfigure.instance.onGlobalListener?.onValue(adPlacementId, value)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}
