package com.sysalor.ad.ad.requestAd

import android.content.Context
import com.sysalor.ad.AdConfigure
import com.sysalor.ad.AdManager
import com.sysalor.ad.adbase.AdResult
import com.sysalor.ad.adbase.IdleTaskExecutor
import com.sysalor.ad.adbase.bean.AdBean
import com.sysalor.ad.adbase.interfaces.AdListener
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack
import com.sysalor.ad.adbase.interfaces.IRequest
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.extensions.adScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.pow

abstract class AdRequest : IRequest {
    var retryTimes = 0

    /**
     * Set by AdLoader.loadByStrategy: true defers SDK calls to an idle moment of the UI thread,
     * false runs them at once (the loader already runs the request on the main thread).
     */
    var useRunOnIdleUiThread = true

    /**
     * Set by AdLoader.loadByStrategy: answers the load with a failure when the idle executor drops
     * its SDK call, so the caller's load permit is given back.
     */
    var onDropped: (() -> Unit)? = null

    fun retry(context: Context, adBean: AdBean, back: AdLoadCallBack?, listener: AdListener?) {
        // At most six retries, and none once the placement already has a cached ad; either way
        // ends with an empty result with code 1 instead.
        if (retryTimes < 6 && !AdManager.instance.hasCache(adBean.placement)) {
            // Exponential backoff: 2^n seconds before the next attempt
            val delayTime = (2.0.pow(++retryTimes)) * 1000
            // The wait runs in adScope so the caller returns at once; load is called again with
            // the same callback and listener.
            adScope.launch {
                delay(delayTime.toLong())
                load(context, adBean, back, listener)
            }
        } else back?.callback(AdResult.EmptyAdResult(adBean, 1, "Maximum retry limit reached. Loading canceled."))
    }

    val globalListener: NormalAdListener? get() = AdConfigure.instance.onGlobalListener

    /**
     * Executes the operation when the UI thread is idle.
     */
    fun runOnIdleUiThread(operation: () -> Unit) {
        if (!useRunOnIdleUiThread) return operation()
        IdleTaskExecutor.executeWhenIdle(onDropped, operation)
    }
}
