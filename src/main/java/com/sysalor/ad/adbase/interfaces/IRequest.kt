/*
 * Declares a single ad load entry point whose default body does nothing.
 */
package com.sysalor.ad.adbase.interfaces

import android.content.Context

import com.sysalor.ad.adbase.bean.AdBean

interface IRequest {

    /**
     * 广告请求
     */
    fun load(context: Context, adBean: AdBean, back: AdLoadCallBack?, listener: AdListener?) {}

}
