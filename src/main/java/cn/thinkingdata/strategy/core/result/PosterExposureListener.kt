/*
 * Serves two callback roles through two untyped fields. As a banner page-change listener it logs a
 * numbered and a generic poster-exposure event for each selected page. As a single-value RxJava
 * observer it stores its subscription in the reference held by state, then forwards success or
 * error to the observer held by holder. Each method casts the fields to the type it needs, so
 * which role works depends on what the two-argument constructor or the singleton factory put
 * there.
 */
package cn.thinkingdata.strategy.core.result

import logging.AiLogger
import android.os.Handler
import android.os.Looper
import com.sysalor.quickart.ui.adapter.BannerHolder
import com.youth.banner.listener.OnPageChangeListener
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.SingleObserver

class PosterExposureListener : OnPageChangeListener, SingleObserver<Any> {
    @JvmField
    var holder: Any? = null

    @JvmField
    var state: Any? = null

    override fun onPageScrolled(i: Int, f: Float, i1: Int) {
    }

    override fun onPageScrollStateChanged(i: Int) {
    }

    constructor() {}
    constructor(holder: Any?, state: Any?) {
        this.holder = holder
        this.state = state
    }


    override fun onPageSelected(position: Int) {
        val holder = holder as BannerHolder
        // Positions are zero-based, so page 0 is logged as 海报_展示_1.
        val pos = position + 1
        // Exceptions thrown while logging are caught and dropped, so they never reach the banner's
        // paging.
        try {
            AiLogger.logEvent("海报_展示_$pos")
            AiLogger.logEvent("海报_展示")
            if (position == holder.banner.realCount - 1) {
                holder.banner.realCount
            }
        } catch (_: Exception) {
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSubscribe(disposable: Disposable) {
        // setOnce keeps only the first disposable stored in that reference; a later one is
        // disposed and reported as a protocol error.
        DisposableHelper.setOnce(state as AtomicReference<Disposable>, disposable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(t: Any) {
        (holder as SingleObserver<Any>).onSuccess(t)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onError(e: Throwable) {
        (holder as SingleObserver<Any>).onError(e)
    }

    companion object {

        @Volatile
        @JvmField
        var instance: PosterExposureListener? = null

        @JvmStatic
        fun getInstance(): PosterExposureListener? {
            if (instance == null) {
                synchronized(PosterExposureListener::class.java) {
                    if (instance == null) {
                        val created = PosterExposureListener()
                        created.state = Handler(Looper.getMainLooper())
                        created.holder = java.util.ArrayList<Any?>()
                        instance = created
                    }
                }
            }
            return instance
        }
    }
}
