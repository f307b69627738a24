package com.sysalor.quickart.ui.activity.template

import android.animation.ValueAnimator
import android.app.job.JobParameters
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.vip.NativeVipActivity
import com.sysalor.quickart.ui.activity.vip.NativeVipRetainDialog
import com.sysalor.quickart.ui.activity.vip.VipTextHelper
import com.sysalor.quickart.ui.dialog.BaseDialog
import com.sysalor.quickart.ui.dialog.SlideUpListener
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.SessionEventsState
import com.facebook.appevents.codeless.CodelessLoggingEventListener
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.FetchedAppSettings
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.vungle.ads.VungleError
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.ui.VungleWebClient

import java.util.ArrayList
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * Runs one fixed action chosen by kind. first and second are cast only inside run, so a mismatched
 * pair throws ClassCastException when the runnable executes, not when it is built.
 */
class ActionRunnable(
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : Runnable {

    /**
     * Same fields in reversed parameter order; second is always a String here.
     */
    constructor(second: String, first: Any, kind: Int) : this(kind, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> LegacyNativeTemplateCreateActivity.schedulePromptHistory2(first as LegacyNativeTemplateCreateActivity, second as String)
            1 -> (first as NativeTemplateCreateActivity).pushPromptHistory(second as String)
            2 -> VipTextHelper.updateTextView(first as TextView, second as VipTextHelper)
            3 -> NativeVipActivity.setTextAndFadeIn(first as TextView, second as String)
            4 -> {
                val tv = first as TextView
                val dialog = second as NativeVipRetainDialog
                val layout = tv.layout
                // Uses the widest laid-out line. Before layout exists, it measures the whole text
                // as one line.
                val contentWidth = if (layout != null && layout.lineCount > 0) {
                    (0 until layout.lineCount).maxOf { layout.getLineWidth(it) }
                } else {
                    tv.paint.measureText(tv.text.toString())
                }
                // The width is kept at least 1 so empty or unmeasured text still gets a gradient
                // of nonzero length.
                tv.paint.setShader(
                    LinearGradient(
                        0f, 0f, contentWidth.coerceAtLeast(1f), 0f,
                        intArrayOf(
                            ContextCompat.getColor(dialog.context, R.color.crb_reason_title_gradient_end),
                            ContextCompat.getColor(dialog.context, R.color.crb_reason_title_gradient_start)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                )
                // Changing the paint's shader does not redraw by itself.
                tv.invalidate()
            }
            5 -> {
                val dialog = first as BaseDialog
                val contentView = second as View
                // Once the enter animation has started, later posts of this action do nothing.
                if (!dialog.enterAnimationStarted) {
                    val height = contentView.height
                    // A height of 0 means the view has not been measured yet. It jumps straight to
                    // the end state and leaves the flag unset, so a later run can still animate.
                    if (height <= 0) {
                        contentView.setTranslationY(0f)
                        dialog.applyEnterValue(dialog.enterEndValue)
                    } else {
                        // Set before starting, so a repost during the animation cannot restart it.
                        dialog.enterAnimationStarted = true
                        contentView.setTranslationY(height.toFloat())
                        contentView.animate().translationY(0f).setDuration(250L)
                            .setInterpolator(DecelerateInterpolator()).start()
                        // Cancels any earlier animator so two animators never drive the dialog at
                        // once.
                        dialog.enterAnimator?.cancel()
                        ValueAnimator.ofFloat(0f, dialog.enterEndValue).apply {
                            duration = 250L
                            // Same 250 ms as the translation, so the slide and the value animation
                            // finish together.
                            addUpdateListener(SlideUpListener(dialog, 1))
                            start()
                        }.let { dialog.enterAnimator = it }
                    }
                }
            }
            // Kinds 6 and up forward to static helpers. Argument order differs per kind: kinds 14,
            // 17 and 28 pass second before first.
            6 -> AccessTokenManager.c(first as AccessTokenManager, second as AccessToken.AccessTokenRefreshCallback)
            7 -> GraphRequest.a(first as ArrayList<GraphRequest>, second as GraphRequestBatch)
            8 -> ProgressOutputStream.a(first as GraphRequestBatch.OnProgressCallback, second as ProgressOutputStream)
            9 -> AppEventQueue.d(first as AccessTokenAppIdPair, second as AppEvent)
            10 -> AppEventQueue.a(first as AccessTokenAppIdPair, second as SessionEventsState)
            11 -> AppEventsLoggerImpl.b(first as Context, second as AppEventsLoggerImpl)
            12 -> CodelessLoggingEventListener.a(first as Bundle, second as String)
            13 -> ViewIndexer.b(first as ViewIndexer, second as TimerTask)
            14 -> ViewIndexer.a(second as String, first as ViewIndexer)
            15 -> Task.b(first as ScheduledFuture<*>, second as TaskCompletionSource<*>)
            16 -> LoginButton.b(first as LoginButton, second as FetchedAppSettings)
            17 -> LoginButton.c(second as String, first as LoginButton)
            18 -> JobInfoSchedulerService.a(first as JobInfoSchedulerService, second as JobParameters)
            19 -> RemovalListeners.a(first as RemovalListener<*, *>, second as RemovalNotification<*, *>)
            20 -> com.vungle.ads.internal.f_2.e(first as com.vungle.ads.internal.g_2, second as VungleError)
            21 -> VungleInitializer.c(first as VungleInitializer, second as VungleError)
            22 -> com.vungle.ads.internal.load.f_2.a(first as com.vungle.ads.internal.load.g_2, second as Throwable)
            23 -> com.vungle.ads.internal.network.r_2.a(first as com.vungle.ads.internal.network.r_2, second as String)
            24 -> com.vungle.ads.internal.platform.c_2.a(first as com.vungle.ads.internal.platform.c_2, second as Consumer<String>)
            25 -> com.vungle.ads.internal.session.b_2.c(first as com.vungle.ads.internal.session.b_2, second as String)
            26 -> VungleWebClient.a(first as VungleWebClient, second as WebView)
            27 -> com.vungle.ads.internal.util.d.a(first as Context, second as com.vungle.ads.internal.util.d)
            // Any unlisted kind lands in the fallback, which expects second to be a String and
            // first a one-argument function.
            28 -> com.vungle.ads.internal.util.m_2.b(second as String, first as Function2<String, String, Unit>)
            else -> com.vungle.ads.internal.util.m_2.a(second as String, first as Function1<String, Unit>)
        }
    }
}
