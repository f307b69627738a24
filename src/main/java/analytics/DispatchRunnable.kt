package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.emoji2.text.k_2
import androidx.emoji2.text.l_2
import androidx.emoji2.text.r_2
import androidx.media3.common.Format
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.work.impl.h
import androidx.work.impl.model.e_2
import androidx.work.impl.u_2
import androidx.work.impl.c_2
import ads.AdCallback
import app.billing2.MultiTypeHandler
import app.helper.AppUtils
import com.applovin.impl.b1_2
import com.applovin.impl.b8
import com.applovin.impl.g5
import com.applovin.impl.j4
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.r0
import com.applovin.impl.t4
import com.applovin.impl.u4
import com.applovin.impl.v0_2
import com.applovin.impl.v3
import com.applovin.impl.y1
import com.applovin.impl.z1
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.appsflyer.internal.AFa1uSDK
import com.appsflyer.internal.AFd1ySDK
import com.appsflyer.internal.AFi1bSDK
import com.appsflyer.internal.AFj1rSDK
import com.sysalor.quickart.ui.activity.studio.NativeStudioPreviewDialog
import com.sysalor.quickart.ui.dialog.ProgressDialogManager
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

/** Runnable that performs one of several deferred calls, selected by [kind]. */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 each have their own branch, and any other value
     * falls through to the NativeAppLoginMethodHandler call.
     */
    val kind: Int
    val source: Any?
    val target: Any?
    val extra: Any?

    constructor(source: Any?, kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.source = source
        this.target = target
        this.extra = extra
    }

    /**
     * Overloads are told apart by where the Int sits. Here target comes first and source must be a
     * String. Kind 0 needs this shape: a Context target, a String event name and a Bundle extra.
     */
    constructor(target: Any?, source: String?, kind: Int, extra: Any?) {
        this.kind = kind
        this.target = target
        this.source = source
        this.extra = extra
    }

    override fun run() {
        when (kind) {
            // Each branch casts the fields to the types it expects. A mismatched kind or argument
            // throws ClassCastException on the executing thread.
            0 -> FirebaseAnalytics.getInstance(target as Context).logEvent(source as String, extra as Bundle)
            1 -> {
                val loaderSource = source as l_2
                val callback = target as e_2
                val executor = extra as ThreadPoolExecutor
                try {
                    // A missing provider throws here on purpose, so it reaches the same catch as
                    // every other failure below.
                    val provider = MultiTypeHandler(8).findEmojiFontProvider(loaderSource.a)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val r2 = provider.a as r_2
                    // The executor is stored before the load starts, so it is in place by the time
                    // the k_2 callback can run.
                    synchronized(r2.d) {
                        r2.f = executor
                    }
                    provider.a.a(k_2(
                        callback,
                        executor
                    ))
                } catch (t: Throwable) {
                    // Any failure goes to the callback, and the pool is shut down. Shutdown
                    // rejects new tasks but lets queued ones finish.
                    callback.u(t)
                    executor.shutdown()
                }
            }
            2 -> Util.c(source as ListenableFuture<*>, target as SettableFuture<*>, extra as AsyncFunction<*, *>)
            3 -> Util.a(source as SettableFuture<*>, target as Runnable, extra)
            4 -> AudioRendererEventListener.EventDispatcher.h(
                source as AudioRendererEventListener.EventDispatcher,
                target as Format,
                extra as DecoderReuseEvaluation
            )
            5 -> DrmSessionEventListener.EventDispatcher.e(
                source as DrmSessionEventListener.EventDispatcher,
                target as DrmSessionEventListener,
                extra as Exception
            )
            6 -> MediaSourceEventListener.EventDispatcher.e(
                source as MediaSourceEventListener.EventDispatcher,
                target as MediaSourceEventListener,
                extra as MediaLoadData
            )
            7 -> {
                val processor = source as h
                val future = target as ListenableFuture<*>
                val work = extra as u_2
                // Stays true when the result cannot be read
                var z = true
                try {
                    // Blocks this thread until the future completes.
                    z = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                // The removal and the listener notifications all happen under processor.k, so both
                // are done as one step under that lock.
                synchronized(processor.k) {
                    val spec = AppUtils.workIdOf(work.d)
                    val id = spec.a
                    // Identity check. The entry is removed only if it is this exact work object,
                    // so a different object stored under the same id stays.
                    if (processor.c(id) === work) {
                        processor.b(id)
                    }
                    androidx.work.r_2.a()
                    // Every listener gets the same spec and result, including the default true
                    // when the result could not be read.
                    for (next in processor.j as ArrayList<*>) {
                        (next as c_2).c(spec, z)
                    }
                }
            }
            8 -> com.applovin.impl.adview.a_2.m(
                target as com.applovin.impl.adview.a_2,
                source as String,
                extra as String
            )
            9 -> b1_2.a(source as b1_2, target as com.applovin.impl.sdk.ad.b_2, extra as AdCallback)
            10 -> b1_2.b(source as b1_2, target as List<*>, extra as AdCallback)
            11 -> b8.e(source as b8, target as com.applovin.impl.sdk.network.e_2, extra as AppLovinPostbackListener)
            12 -> g5.e(source as g5, target as u4, extra as t4.a_2)
            13 -> j4.d(source as j4, target as Executor, extra as j4.b_2)
            // For kinds 14, 16, 20 and 23, the target field is passed before source. Argument
            // order follows the called method, not the field names.
            14 -> l2_2.B(target as MaxAdReviewListener, source as String, extra as MaxAd)
            15 -> MaxAdViewImpl.b(
                source as MaxAdViewImpl,
                target as com.applovin.impl.mediation.ads.a_2.a_3,
                extra as com.applovin.impl.mediation.d.b_2
            )
            16 -> MaxFullscreenAdImpl.b_2.a(target as MaxFullscreenAdImpl.b_2, source as String, extra as MaxError)
            17 -> com.applovin.impl.sdk.network.b_2.e(
                source as com.applovin.impl.sdk.network.b_2,
                target as com.applovin.impl.sdk.network.d,
                extra as AppLovinPostbackListener
            )
            18 -> v0_2.b(source as v0_2, target as r0, extra as Activity)
            19 -> v3.b(source as v3, target as View, extra as List<*>)
            20 -> v3.c(target as v3, source as String, extra as Runnable)
            21 -> z1.b(source as z1, target as y1, extra as List<*>)
            22 -> AFa1uSDK.b(source as AFa1uSDK, target as Context, extra as Intent)
            23 -> AFd1ySDK.a(target as AFd1ySDK, extra as Throwable, source as String)
            24 -> AFj1rSDK.e(source as AFj1rSDK, target as AFi1bSDK, extra as Runnable)
            25 -> {
                val isHostAlive = source as Function0<Boolean>
                val loadingShown = target as Ref.BooleanRef
                val dialog = extra as NativeStudioPreviewDialog
                // The loading dialog opens only while the host reports it is alive. The flag
                // records that it was shown.
                if (isHostAlive.invoke()) {
                    loadingShown.element = true
                    ProgressDialogManager.show(
                        dialog.context,
                        true
                    )
                }
            }
            26 -> InAppPurchaseAutoLogger.a(
                source as Ref.ObjectRef<*>,
                extra as InAppPurchaseUtils.BillingClientVersion,
                target as Context
            )
            27 -> Task.Companion.a(
                source as CancellationToken,
                target as TaskCompletionSource<*>,
                extra as Callable<*>
            )
            28 -> {
                val request = target as LoginClient.Request
                CustomTabLoginMethodHandler.a(source as CustomTabLoginMethodHandler, request, extra as Bundle)
            }
            else -> NativeAppLoginMethodHandler.a(
                source as NativeAppLoginMethodHandler,
                target as LoginClient.Request,
                extra as Bundle
            )
        }
    }

    /**
     * Fixed to kind 23. The message is stored in source and the throwable in extra, matching the
     * cast order in run().
     */
    constructor(context: AFd1ySDK, it: Throwable, message: String) {
        kind = 23
        target = context
        extra = it
        source = message
    }

    /**
     * Fixed to kind 26. The Context goes into target, matching the branch in run().
     */
    constructor(source: Ref.ObjectRef<*>, extra: InAppPurchaseUtils.BillingClientVersion, target: Context) {
        kind = 26
        this.source = source
        this.extra = extra
        this.target = target
    }
}
