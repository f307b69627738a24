/*
 * Wraps one deferred call in a Runnable: a kind code picks the action and up to three untyped
 * values supply its arguments. Constructors only store the values, and run() casts them to the
 * types its branch expects, so a wrong or missing value for the chosen kind fails only when the
 * task runs, not when it is built. Kind 0 logs a Firebase event, kind 1 starts font metadata
 * loading, kind 7 reports a finished work future to listeners, kind 25 may show a tips dialog, and
 * every other kind hands its three values to one fixed call.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.emoji2.text.k_2
import androidx.emoji2.text.l_2
import androidx.emoji2.text.r_2
import androidx.emoji2.text.s_2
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
import androidx.work.q_2
import callbacks.AdCallback
import com.applovin.impl.b1_2
import com.applovin.impl.b8
import com.applovin.impl.g5
import com.applovin.impl.j4
import com.applovin.impl.l2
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
import com.sysalor.quickart.ui.dialog.TipsDialogManager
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
import emoji.FontConfigFactory
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref
import work.WorkSpecIds

class DispatchTask: Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 each have their own case, and anything else,
     * negative values included, falls to the else branch.
     */
    @JvmField val kind: Int
    /**
     * Usually the first argument of the target call, but kinds 8, 14, 16 and 20 pass it second and
     * kind 23 passes it last.
     */
    @JvmField val owner: Any?
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?


    constructor(owner: Any?, kind: Int, firstArg: Any?, secondArg: Any?)
    {
        this.kind = kind
        this.owner = owner
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Stores the same four fields as the constructor above, but takes firstArg first and requires
     * owner to be a String or null; kind is still supplied by the caller.
     */
    constructor(firstArg: Any?, owner: String?, kind: Int, secondArg: Any?)
    {
        this.kind = kind
        this.firstArg = firstArg
        this.owner = owner
        this.secondArg = secondArg
    }


    override fun run() {
        when (kind) {
            0-> {
                // Unlike AnalyticsTask, the event name is sent as given, with no character
                // replacement, and the Bundle comes from the caller; all three casts throw if a
                // value is null or of another type.
                val eventName = owner as String
                val context = firstArg as Context
                val params = secondArg as Bundle
                FirebaseAnalytics.getInstance(context).logEvent(eventName, params)
            }

            1-> {
                val loader = owner as l_2
                val callback = firstArg as e_2?
                val executor = secondArg as ThreadPoolExecutor?
                try {
                    // Any Throwable from here on, including the missing-provider exception and a
                    // failed cast to r_2, is passed to callback.u and the executor is shut down;
                    // both must then be non-null, or the !! itself throws out of run.
                    val context = loader.a
                    val config: s_2 = FontConfigFactory(8).create(context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.a as r_2
                    // The executor is stored while holding the lock of metadataLoader.d, before
                    // config.a.a is handed a k_2 built from the same callback and executor.
                    synchronized(metadataLoader.d) {
                        metadataLoader.f = executor
                    }
                    config.a.a(k_2(callback, executor))
                } catch (guard: Throwable) {
                    callback!!.u(guard)
                    executor!!.shutdown()
                }
            }
            2-> Util.c(owner as ListenableFuture<*>?, firstArg as SettableFuture<*>?, secondArg as AsyncFunction<*, *>?)
            3-> Util.a(owner as SettableFuture<*>?, firstArg as Runnable?, secondArg)
            4-> AudioRendererEventListener.EventDispatcher.h(owner as AudioRendererEventListener.EventDispatcher?, firstArg as Format?, secondArg as DecoderReuseEvaluation?)
            5-> DrmSessionEventListener.EventDispatcher.e(owner as DrmSessionEventListener.EventDispatcher?, firstArg as DrmSessionEventListener?, secondArg as Exception?)
            6-> MediaSourceEventListener.EventDispatcher.e(owner as MediaSourceEventListener.EventDispatcher?, firstArg as MediaSourceEventListener?, secondArg as MediaLoadData?)
            7-> {
                val processor = owner as h
                val future: Future<*> = firstArg as ListenableFuture<*>
                val workerWrapper = secondArg as u_2?
                // stays true when the future fails or is interrupted
                var result = true
                try {
                    // Only InterruptedException and ExecutionException are caught; a value that is
                    // not a Boolean makes the cast throw out of run before any listener is told.
                    result = future.get() as Boolean
                } catch (interruptException: InterruptedException) {
                } catch (executionException: ExecutionException) {
                }

                synchronized(processor.k) {
                    val workId = WorkSpecIds.generationalId(workerWrapper!!.d)
                    val workSpecId = workId.a
                    // Identity check: the entry for workSpecId is removed only if it still maps to
                    // this exact workerWrapper, so an entry holding another wrapper is kept.
                    if (processor.c(workSpecId) === workerWrapper) {
                        processor.b(workSpecId)
                    }
                    q_2.a()
                    // Every listener hears about the finished work with workId and the result,
                    // whether or not the entry was removed above.
                    for (listener in processor.j as ArrayList<androidx.work.impl.c_2>) {
                        listener.c(workId, result)
                    }
                }

            }
            // Kinds 8 to 24 and 26 to 28 only cast and forward; check each line's argument order,
            // since several of them reorder the fields.
            8-> com.applovin.impl.adview.a_2.m(firstArg as com.applovin.impl.adview.a_2?, owner as String?, secondArg as String?)
            9-> b1_2.a(owner as b1_2?, firstArg as com.applovin.impl.sdk.ad.b_2?, secondArg as AdCallback?)
            10-> b1_2.b(owner as b1_2?, firstArg as List<*>?, secondArg as AdCallback?)
            11-> b8.e(owner as b8?, firstArg as com.applovin.impl.sdk.network.e_2?, secondArg as AppLovinPostbackListener?)
            12-> g5.e(owner as g5?, firstArg as u4?, secondArg as t4.a_2?)
            13-> j4.d(owner as j4?, firstArg as Executor?, secondArg as j4.b_2?)
            14-> l2.B(firstArg as MaxAdReviewListener?, owner as String?, secondArg as MaxAd?)
            15-> MaxAdViewImpl.b(owner as MaxAdViewImpl?, firstArg as com.applovin.impl.mediation.ads.a_2.a_3?, secondArg as com.applovin.impl.mediation.d.b_2?)
            16-> MaxFullscreenAdImpl.b_2.a(firstArg as MaxFullscreenAdImpl.b_2?, owner as String?, secondArg as MaxError?)
            17-> com.applovin.impl.sdk.network.b_2.e(owner as com.applovin.impl.sdk.network.b_2?, firstArg as com.applovin.impl.sdk.network.d?, secondArg as AppLovinPostbackListener?)
            18-> v0_2.b(owner as v0_2?, firstArg as r0?, secondArg as Activity?)
            19-> v3.b(owner as v3?, firstArg as View?, secondArg as List<*>?)
            20-> v3.c(firstArg as v3?, owner as String?, secondArg as Runnable?)
            21-> z1.b(owner as z1?, firstArg as y1?, secondArg as List<*>?)
            22-> AFa1uSDK.b(owner as AFa1uSDK?, firstArg as Context?, secondArg as Intent?)
            23-> AFd1ySDK.a(firstArg as AFd1ySDK?, secondArg as Throwable?, owner as String?)
            24-> AFj1rSDK.e(owner as AFj1rSDK?, firstArg as AFi1bSDK?, secondArg as Runnable?)
            25-> {
                (owner as () -> Boolean).let {  hostAlive ->
                    var loadingShown:Ref.BooleanRef =  firstArg as Ref.BooleanRef
                    val value: NativeStudioPreviewDialog =  secondArg as NativeStudioPreviewDialog
                    // When the host check returns false, nothing happens and loadingShown keeps
                    // its earlier value; otherwise it is set to true before the dialog is shown
                    // for value.context.
                    if (hostAlive()) {
                        loadingShown.element = true
                        val dialogs = TipsDialogManager.dialogsByContext
                        val context: Context = value.context
                        TipsDialogManager.showTipsDialog(context, true)
                    }
                }
            }
            // Passes secondArg before firstArg, matching the constructor below, which stores the
            // context in firstArg and the billing client version in secondArg.
            26-> InAppPurchaseAutoLogger.a(owner as Ref.ObjectRef<*>?, secondArg as InAppPurchaseUtils.BillingClientVersion?, firstArg as Context?)
            27-> Task.Companion.a(owner as CancellationToken?, firstArg as TaskCompletionSource<*>?, secondArg as Callable<*>?)
            28-> CustomTabLoginMethodHandler.a(owner as CustomTabLoginMethodHandler?, firstArg as LoginClient.Request?, secondArg as Bundle?)

            else->{
                // Reached for any kind outside 0 to 28.
                NativeAppLoginMethodHandler.a(owner as NativeAppLoginMethodHandler?, firstArg as LoginClient.Request?, secondArg as Bundle?)
            }

        }
    }



    /**
     * Fixes kind 23 and stores text in owner, so run() calls AFd1ySDK.a with the sdk, then the
     * throwable, then the text.
     */
    constructor(
        sdk: AFd1ySDK?,
        throwable: Throwable?,
        text: String?
    ) {
        this.kind = 23
        this.owner = text
        this.firstArg = sdk
        this.secondArg = throwable
    }

    constructor(purchaseRef: Ref.ObjectRef<*>?, billingClientVersion: InAppPurchaseUtils.BillingClientVersion?, context: Context?)
    {
        this.kind = 26
        this.owner = purchaseRef
        this.secondArg = billingClientVersion
        this.firstArg = context
    }


}
