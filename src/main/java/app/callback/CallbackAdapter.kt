/*
 * Routes calls from many unrelated library callback interfaces to static helpers or methods on one
 * stored target object, so one class can stand in for each listener. Every method casts target to
 * the type its call needs, so an adapter built with the wrong target fails with ClassCastException
 * only when that callback fires. Only invoke(Any), onCompleted(GraphResponse), accept, execute and
 * then branch on kind, and every other method ignores it. The attribution callback does the most
 * work: it builds AttributionData, saves it, logs events and passes it on, with an organic
 * fallback on failure.
 */
package app.callback

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.applovin.impl.sdk.ad.b_2
import com.applovin.impl.sdk.ad.e_2
import com.applovin.impl.sdk.c_2
import com.applovin.impl.y4
import com.sysalor.quickart.attribution.AttributionData
import com.sysalor.quickart.attribution.InstallStateChecker
import com.sysalor.quickart.ui.activity.NativeAiVideoFragment
import com.sysalor.quickart.ui.activity.NativeStudioFragment
import com.sysalor.quickart.ui.activity.guide.NativeGuideActivity
import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextChooseDialog
import com.facebook.gamingservices.ContextCreateDialog
import com.facebook.gamingservices.ContextSwitchDialog
import com.facebook.gamingservices.cloudgaming.DaemonRequest
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.widget.ProfilePictureView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import db.OpenHelper
import db.OpenHelperConfiguration
import db.OpenHelperFactory
import functions.Mapper
import mapping.AttributionSourceMapper
import ui.ActionCallback
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import app.analytics.EventTracker
import app.billing.RequestSigner

// Shared callback object: `kind` selects which call is made on `target`.
class CallbackAdapter(val target: Any, val kind: Int) :
    Mapper,
    OpenHelperFactory,
    c_2.b_2,
    ActivityResultCallback<Any?>,
    ListenerSet.Event<Any>,
    BinarySearchSeeker.SeekTimestampConverter,
    Deferred.DeferredHandler<Any>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    ImageRequest.Callback,
    ActionCallback,
    DaemonRequest.Callback,
    EventListener.Factory,
    LoginClient.OnCompletedListener,
    InputConnectionCompat.OnCommitContentListener,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    ListenerSet.IterationFinishedEvent<Any>,
    Consumer<Any>,
    OnAttributionChangedListener,
    OnCompleteListener<Any>,
    SynchronizationGuard.CriticalSection<Any?>,
    Continuation<Any, Any?> {

    /**
     * The attribution listener relies on this form, since onAttributionChanged needs an
     * InstallStateChecker target; 13 is not tested by any kind branch.
     */
    constructor() : this(InstallStateChecker, 13)

    /**
     * Passes target, cast to the class it is used as, together with value to that class's static
     * helper; the adapter keeps no state of its own.
     */
    override fun a(value: c_2.a_2) {
        com.applovin.impl.sdk.d.b(target as com.applovin.impl.sdk.d, value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(rendererIndex: Int, group: TrackGroup, formatSupports: IntArray): List<Nothing> {
        return DefaultTrackSelector.a(target as DefaultTrackSelector.Parameters, rendererIndex, group, formatSupports) as List<Nothing>
    }

    override fun invoke(any: Any) {

        // kind 2 treats the target as Tracks; any other kind, for example 0 or 13, treats it as
        // MediaMetadata, so a Tracks target with another kind throws ClassCastException.
        when (kind) {
            2 -> SimpleBasePlayer.d(target as Tracks, any as Player.Listener)
            else -> SimpleBasePlayer.F(target as MediaMetadata,any as Player.Listener)
        }
    }

    override fun onCompleted(graphResponse: GraphResponse) {
        // 17 and 18 select the choose and create dialogs; every other kind, such as 19, goes to
        // ContextSwitchDialog.
        when (kind) {
            17 -> ContextChooseDialog.a(target as com.facebook.gamingservices.ContextChooseDialog, graphResponse)
            18 -> ContextCreateDialog.a(target as com.facebook.gamingservices.ContextCreateDialog, graphResponse)
            else -> ContextSwitchDialog.a(target as com.facebook.gamingservices.ContextSwitchDialog, graphResponse)
        }

    }

    override fun onAction() {
        NativeStudioFragment.handleAction(target as NativeStudioFragment)
    }

    /**
     * okhttp asks this factory once per Call, and each Call's listener comes from Util.b applied
     * to the same stored EventListener.
     */
    override fun create(call: Call): EventListener {
        return Util.b(
            target as EventListener,
            call
        )
    }

    /**
     * Runs after a ListenerSet iteration, passing the listener and the FlagSet of events from that
     * iteration to SimpleBasePlayer.
     */
    override fun invoke(any: Any, flagSet: FlagSet) {
        SimpleBasePlayer.s(
            target as SimpleBasePlayer,
            any as Player.Listener,
            flagSet
        )
    }

    override fun onCompleted(imageResponse: ImageResponse) {
        ProfilePictureView.a(target as com.facebook.login.widget.ProfilePictureView,imageResponse)

    }

    override fun onCompleted(result: LoginClient.Result) {
        LoginFragment.g(target as com.facebook.login.LoginFragment,result)
    }

    override fun accept(t: Any) {
        // kind 8 hands each cue to the SubtitleExtractor target; any other kind appends it to an
        // ImmutableList.Builder target, keeping cues in arrival order.
        when (kind) {
            8 -> {
                SubtitleExtractor.a(target as SubtitleExtractor, t as CuesWithTiming)
            }
            else -> {
                (target as ImmutableList.Builder<CuesWithTiming>).add(t as CuesWithTiming)
            }
        }
    }

    override fun apply(o: Any): Any {
        return b_2.a(
            target as e_2,
            o as y4
        )
    }

    override fun onActivityResult(obj: Any?) {
        NativeAiVideoFragment.handleActivityResult(target as NativeAiVideoFragment, obj as ActivityResult)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)
    }

    /**
     * Runs inside the synchronization guard: 22 cleans the event store, 23 loads client metrics,
     * 24 calls the Uploader helper, any other kind the WorkInitializer helper, and that call's
     * result goes back to the guard.
     */
    override fun execute(): Any? {
        return when (kind) {
            22 -> (target as EventStore).cleanUp()
            23 -> (target as ClientHealthMetricsStore).loadClientMetrics()
            24 -> Uploader.c(target as Uploader)
            else -> WorkInitializer.a(target as WorkInitializer)
        }
    }

    override fun handle(provider: Provider<Any>) {
        CrashlyticsNativeComponentDeferredProxy.b(target as com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy,provider)
    }

    /**
     * Both checks run before any helper is built, so a configuration missing its callback or with
     * a null or empty name fails fast with IllegalArgumentException.
     */
    override fun create(configuration: OpenHelperConfiguration): OpenHelper {
        val context = target as Context
        val callback = configuration.callback
            ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        val name = configuration.name
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // The first true asks androidx to keep the database in the no-backup directory, which is
        // why a name is mandatory; the second allows data loss on recovery.
        return FrameworkSQLiteOpenHelper(
            context,
            name,
            callback,
            true,
            true
        )
    }

    override fun onAttributionChanged(attribution: AdjustAttribution?) {
        // This cast sits outside runCatching, so a wrong target throws ClassCastException before
        // anything is saved and no fallback is written.
        target as InstallStateChecker

        // Any exception inside this block, including from storage, event logging or RequestSigner,
        // ends in the failure branch below, which saves the fallback only if the real data was not saved.
        var completedSaved = false
        runCatching {
            val rawNetwork = attribution?.network
            // attribution may be null; every field then becomes null and the source is whatever
            // the mapper returns for a null network.
            val isPaid = AttributionSourceMapper.fromNetwork(rawNetwork) != com.sysalor.quickart.attribution.AttributionSource.ORGANIC

            val attributionData = AttributionData(
                network = attribution?.network,
                campaign = attribution?.campaign,
                adgroup = attribution?.adgroup,
                creative = attribution?.creative,
                trackerToken = attribution?.trackerToken,
                trackerName = attribution?.trackerName,
                clickLabel = attribution?.clickLabel,
                costType = attribution?.costType,
                costAmount = attribution?.costAmount,
                costCurrency = attribution?.costCurrency,
                jsonResponse = attribution?.jsonResponse,
                isPaid = isPaid,
                timestamp = System.currentTimeMillis(),
                source = AttributionSourceMapper.fromNetwork(rawNetwork)
            )

            // 检查是否是延迟到达（如果有上次成功时间且超过3秒，认为是延迟到达）
            val lastSuccessTime = com.sysalor.quickart.attribution.AttributionWaiter.lastSuccessTime
            // Example: last success at 10000 ms and now at 13500 ms gives 3500 > 3000, a late
            // arrival; at exactly 13000 it is not late, and a lastSuccessTime of 0 never counts as
            // late.
            val isDelayedArrival = lastSuccessTime > 0 &&
                (attributionData.timestamp - lastSuccessTime) > 3000

            // 保存数据并标记为成功
            com.sysalor.quickart.attribution.AttributionStorage.saveData(
                attributionData,
                com.sysalor.quickart.attribution.AttributionStatus.COMPLETED
            )
            completedSaved = true
            
            // 埋点：归因获取成功
            val context = InstallStateChecker.appContext
            // Events are skipped when appContext is null, but RequestSigner and the detector below
            // still run.
            context?.let {
                // This when has no else branch, so it compiles only while these three values cover
                // every AttributionSource.
                val successEventName = when (attributionData.source) {
                    com.sysalor.quickart.attribution.AttributionSource.UAC ->
                        "adjust_attribution_received_uac"
                    com.sysalor.quickart.attribution.AttributionSource.ORGANIC ->
                        "adjust_attribution_received_organic"
                    com.sysalor.quickart.attribution.AttributionSource.OTHER_PAID ->
                        "adjust_attribution_received_other"
                }
                EventTracker.logEvent(it, successEventName)
                
                // 埋点：归因延迟到达
                if (isDelayedArrival) {
                    // The late-arrival event follows isPaid, computed from the same mapper call as
                    // source, so both UAC and OTHER_PAID log the paid variant.
                    val delayEventName = if (isPaid) {
                        "attribution_late_arrival_paid"
                    } else {
                        "attribution_late_arrival_organic"
                    }
                    EventTracker.logEvent(it, delayEventName)
                }
            }

            // Runs only after the save and logging; a throw here or in updateDetectionLevel still
            // reaches onFailure, which then returns early.
            RequestSigner.updateAttribution(attributionData)
            com.sysalor.quickart.attribution.UnorganicDetector.updateDetectionLevel()
        }.onFailure {
            // Called on every failure, before the saved check, so it runs even when COMPLETED data
            // is already stored.
            cn.thinkingdata.strategy.task.a_2.q()
            if (completedSaved) return@onFailure
            
            // 归因失败时，使用 fallback 数据兜底
            val fallbackData = com.sysalor.quickart.attribution.AttributionData(
                source = com.sysalor.quickart.attribution.AttributionSource.ORGANIC,
                network = "Organic",
                campaign = null,
                adgroup = null,
                creative = null,
                trackerToken = null,
                trackerName = null,
                clickLabel = null,
                costType = null,
                costAmount = null,
                costCurrency = null,
                isPaid = false,
                jsonResponse = null,
                timestamp = System.currentTimeMillis()
            )
            // The fallback always has source ORGANIC, isPaid false and network "Organic", and is
            // saved under FALLBACK_ORGANIC so its status differs from a real organic result.
            com.sysalor.quickart.attribution.AttributionStorage.saveData(
                fallbackData,
                com.sysalor.quickart.attribution.AttributionStatus.FALLBACK_ORGANIC
            )
        }
    }

    override fun onCommitContent(
        inputContentInfoCompat: InputContentInfoCompat, i: Int, bundle: Bundle?
    ): Boolean {
        // Lets the View target receive content committed by the keyboard, such as images; the
        // Boolean reports whether the content was handled.
        return InputConnectionCompat.a(
            target as View,
            inputContentInfoCompat,
            i,
            bundle
        )
    }

    override fun onComplete(task: Task<Any>) {
        // Every completion, successful or failed, is passed unchanged to the guide activity.
        NativeGuideActivity.handleTaskComplete(
            target as NativeGuideActivity,
            task
        )
    }

    override fun then(task: Task<Any>): Any? {
        // 27 hands the task to SessionReportingCoordinator, 28 to the helper with the
        // CountDownLatch target, and any other kind treats target as a Task for
        // FirebaseRemoteConfig; the returned value becomes the continuation's result.
        return when (kind) {
            27 -> SessionReportingCoordinator.b(target as com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator, task)
            28 -> Utils.b(target as CountDownLatch,task)
            else -> FirebaseRemoteConfig.d(target as Task<*>, task)
        }
    }

    override fun timeUsToTargetTime(timeUs: Long): Long {
        // Maps a seek time in microseconds to a FLAC sample number, the unit the binary-search
        // seeker compares against.
        return (target as FlacStreamMetadata).getSampleNumber(timeUs)
    }
}
