package com.sysalor.quickart.ui.activity.vip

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
import com.vungle.ads.internal.network.r_2
import com.vungle.ads.internal.ui.VungleWebClient
import com.obsavel.libenjoyvideoeditor.EditorMediaCallBack
import com.obsavel.libenjoyvideoeditor.EnClipAIFrameInfillExport
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType
import com.sysalor.quickart.ui.dialog.DimAnimatorListener
import com.sysalor.quickart.ui.dialog.DimDialog
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.math.max
import java.util.ArrayList
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

/**
 * Runnable that dispatches on [opcode] to one of several deferred calls,
 * passing [first] and [second] as their arguments.
 */
class DispatchRunnable(
    val opcode: Int,
    val first: Any,
    val second: Any
) : Runnable {

    /**
     * Every branch casts first and second without a check, so a wrong pair for the opcode throws
     * ClassCastException when run, not when the runnable is built.
     */
    override fun run() {
        when (opcode) {
            // VipTextHelper lambdas: run with first cast to TextView, second to helper.
            OP_SET_GRADIENT -> VipTextHelper.applyGradient(
                first as TextView,
                second as VipTextHelper
            )
            OP_CROSSFADE -> NativeVipActivity.crossfadeTextView(
                first as TextView,
                second as String
            )
            OP_APPLY_GRADIENT -> {
                val tv = first as TextView
                val dialog = second as NativeVipRetainDialog

                // The gradient spans the widest laid-out line, not the whole text width, so
                // multi-line text gets the full colour range on its longest row.
                val width = tv.layout?.let { layout ->
                    if (layout.lineCount > 0) {
                        var max = layout.getLineWidth(0)
                        for (i in 1 until layout.lineCount) {
                            max = max(max, layout.getLineWidth(i))
                        }
                        max
                    } else {
                        // A layout with zero lines falls back to measuring the raw text with the
                        // view's paint, the same as when there is no layout yet.
                        tv.paint.measureText(tv.text.toString())
                    }
                } ?: tv.paint.measureText(tv.text.toString())

                // A zero width, as for empty text, would give LinearGradient equal start and end
                // points; clamping to 1px keeps it valid.
                val w = width.coerceAtLeast(1f)
                // The shader is set on the shared paint, so it replaces any earlier shader and
                // stays until set again.
                tv.paint.shader = LinearGradient(
                    0f,
                    0f,
                    w,
                    0f,
                    intArrayOf(
                        ContextCompat.getColor(dialog.context, R.color.theme_gradient_start),
                        ContextCompat.getColor(dialog.context, R.color.theme_gradient_end)
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
                // Changing the paint shader does not redraw the view by itself, so the redraw is
                // requested here.
                tv.invalidate()
            }

            // DimDialog slide-up: animates the root view in and fades the dim amount up.
            OP_ON_SLIDE_UP -> {
                val dialog = first as DimDialog
                val view = second as View
                // While the flag is set, a second slide-up for the same dialog does nothing.
                if (dialog.isDismissAnimating) return
                val h = view.height
                // A height of 0 means the view is not measured yet, so sliding from 0 would not
                // move it; the end state is applied directly instead.
                if (h <= 0) {
                    // Not laid out yet — apply the final state without animating.
                    view.translationY = 0f
                    dialog.applyDimAmount(dialog.dimAmount)
                    return
                }
                // The flag is set before the animation starts and nothing here clears it, so this
                // path runs once until other code resets it.
                dialog.isDismissAnimating = true
                // The view starts one full height below its place and slides up to 0, e.g. a 600px
                // view moves from 600 to 0 over 250 ms.
                view.translationY = h.toFloat()
                view.animate()
                    .translationY(0f)
                    .setDuration(250L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
                // Any running dim animation is cancelled first so two animators do not write the
                // dim amount at once.
                dialog.dimAnimator?.cancel()
                // The dim fades from 0 to the dialog's target over the same 250 ms as the slide,
                // so both finish together.
                dialog.dimAnimator = ValueAnimator.ofFloat(0f, dialog.dimAmount).apply {
                    duration = 250L
                    // The listener is built with 1 for this slide-up path.
                    addUpdateListener(DimAnimatorListener(dialog, 1))
                    start()
                }
            }

            // AccessTokenManager refresh callback.
            OP_READ_APP_SETTINGS -> AccessTokenManager.c(
                (first as AccessTokenManager),
                second as AccessToken.AccessTokenRefreshCallback
            )

            OP_WRITE_EVENTS_AS_STRING -> GraphRequest.Companion.a(
                (first as ArrayList<*>),
                second as GraphRequestBatch
            )

            // ProgressOutputStream → progress callback
            OP_PROGRESS_CALLBACK -> ProgressOutputStream.a(
                ((first as GraphRequestBatch.Callback) as GraphRequestBatch.OnProgressCallback),
                (second as ProgressOutputStream)
            )

            // AppEventQueue.d(AccessTokenAppIdPair, AppEvent)
            OP_ACCESS_TOKEN -> AppEventQueue.d(
                first as AccessTokenAppIdPair,
                second as AppEvent
            )

            // AppEventQueue.a(AccessTokenAppIdPair, SessionEventsState)
            OP_SESSION_EVENTS_STATE -> AppEventQueue.a(
                (first as AccessTokenAppIdPair),
                (second as SessionEventsState)
            )

            // AppEventsLoggerImpl.b(Context, AppEventsLoggerImpl)
            OP_APP_EVENTS_LOGGER -> AppEventsLoggerImpl.Companion.b(
                (first as Context),
                second as AppEventsLoggerImpl
            )

            // CodelessLoggingEventListener.a(Bundle, String)
            OP_CODELESS_LISTENER -> CodelessLoggingEventListener.a(
                (second as Bundle),
                first as String
            )

            // ViewIndexer.b(ViewIndexer, TimerTask)
            OP_VIEW_INDEXER_B -> ViewIndexer.b(
                first as ViewIndexer,
                second as TimerTask
            )

            // ViewIndexer.a(String, ViewIndexer)
            OP_VIEW_INDEXER_A -> ViewIndexer.a(
                (first as String),
                (second as ViewIndexer)
            )

            // Task.b(ScheduledFuture, TaskCompletionSource)
            OP_TASK_CSS -> Task.Companion.b(
                first as ScheduledFuture<*>,
                second as TaskCompletionSource<*>
            )

            // LoginButton.b(LoginButton, FetchedAppSettings)
            OP_LOGIN_BUTTON -> LoginButton.b(
                (first as LoginButton),
                (second as FetchedAppSettings)
            )

            // LoginButton.c(String, LoginButton)
            OP_LOGIN_BUTTON_C -> LoginButton.c(
                (first as String),
                (second as LoginButton)
            )

            // Calls JobInfoSchedulerService.a with the service and its JobParameters.
            OP_JOB_SCHEDULER -> JobInfoSchedulerService.a(
                first as JobInfoSchedulerService,
                second as JobParameters
            )

            // Calls RemovalListeners.a with the listener and the removal notification.
            OP_REMOVAL_LISTENER -> RemovalListeners.a(
                first as RemovalListener<*, *>,
                second as RemovalNotification<*, *>
            )

            // Each Vungle branch passes first as the receiving object and second as its error, id
            // or callback.
            OP_VUNGLE_AD_ERROR -> com.vungle.ads.internal.f_2.e(
                first as com.vungle.ads.internal.g_2,
                second as VungleError
            )

            OP_VUNGLE_INIT_ERROR -> VungleInitializer.c(
                first as VungleInitializer,
                second as VungleError
            )

            OP_VUNGLE_LOAD_ERROR -> com.vungle.ads.internal.load.f_2.a(
                first as com.vungle.ads.internal.load.g_2,
                second as Throwable
            )

            // first is the r_2 instance and second a String.
            OP_VUNGLE_NETWORK -> r_2.a(
                first as r_2,
                second as String
            )

            OP_VUNGLE_PLATFORM -> com.vungle.ads.internal.platform.b_2.a(
                first as com.vungle.ads.internal.platform.b_2,
                second as Consumer<*>
            )

            OP_VUNGLE_SESSION -> com.vungle.ads.internal.session.b_2.c(
                first as com.vungle.ads.internal.session.b_2,
                second as String
            )

            OP_VUNGLE_WEB_CLIENT -> VungleWebClient.a(
                first as VungleWebClient,
                second as WebView
            )

            // first is the Context and second the util.d instance.
            OP_VUNGLE_UTIL_CONTEXT -> com.vungle.ads.internal.util.d.a(
                first as Context,
                second as com.vungle.ads.internal.util.d
            )

            // Opcodes 26 and 27 call different methods of m_2: b with a two-argument function, a
            // with a one-argument function.
            OP_VUNGLE_UTIL_FUNCTION2 -> com.vungle.ads.internal.util.m_2.b(
                first as String,
                second as Function2<*, *, *>
            )

            OP_VUNGLE_UTIL_FUNCTION1 -> com.vungle.ads.internal.util.m_2.a(
                first as String,
                second as Function1<*, *>
            )

            // Calls EditorMediaCallBack.b with the callback and its EffectOperateType.
            OP_EDITOR_MEDIA_CALLBACK -> EditorMediaCallBack.b(
                first as EditorMediaCallBack,
                second as EffectOperateType
            )

            // Any other opcode falls through to the frame-infill export callback.
            else -> EnClipAIFrameInfillExport.c(
                first as EnClipAIFrameInfillExport,
                second as String
            )
        }
    }

    /**
     * Opcodes run from 0 to 28; each value picks the matching when branch in run, and any value
     * outside this range goes to the else branch.
     */
    companion object {
        private const val OP_SET_GRADIENT = 0
        private const val OP_CROSSFADE = 1
        private const val OP_APPLY_GRADIENT = 2
        private const val OP_ON_SLIDE_UP = 3
        private const val OP_READ_APP_SETTINGS = 4
        private const val OP_WRITE_EVENTS_AS_STRING = 5
        private const val OP_PROGRESS_CALLBACK = 6
        private const val OP_ACCESS_TOKEN = 7
        private const val OP_SESSION_EVENTS_STATE = 8
        private const val OP_APP_EVENTS_LOGGER = 9
        private const val OP_CODELESS_LISTENER = 10
        private const val OP_VIEW_INDEXER_B = 11
        private const val OP_VIEW_INDEXER_A = 12
        private const val OP_TASK_CSS = 13
        private const val OP_LOGIN_BUTTON = 14
        private const val OP_LOGIN_BUTTON_C = 15
        private const val OP_JOB_SCHEDULER = 16
        private const val OP_REMOVAL_LISTENER = 17
        private const val OP_VUNGLE_AD_ERROR = 18
        private const val OP_VUNGLE_INIT_ERROR = 19
        private const val OP_VUNGLE_LOAD_ERROR = 20
        private const val OP_VUNGLE_NETWORK = 21
        private const val OP_VUNGLE_PLATFORM = 22
        private const val OP_VUNGLE_SESSION = 23
        private const val OP_VUNGLE_WEB_CLIENT = 24
        private const val OP_VUNGLE_UTIL_CONTEXT = 25
        private const val OP_VUNGLE_UTIL_FUNCTION2 = 26
        private const val OP_VUNGLE_UTIL_FUNCTION1 = 27
        private const val OP_EDITOR_MEDIA_CALLBACK = 28
    }

}
