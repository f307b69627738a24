/*
 * Wraps one untyped holder object behind many unrelated callback interfaces, and each member casts
 * holder to the type it needs, so an instance works only for members that match what it was built
 * with. The int constructor builds a ThreadLocal, a JSON map or a single-thread executor, and
 * getInstance lazily shares the executor variant. Other members forward work: billing results,
 * view-model creation from initializer tables, response conversion, keyframe animations, trim
 * events for a music player and media browser results.
 */
package cn.thinkingdata.strategy.task

import android.media.browse.MediaBrowser
import android.os.Parcel
import android.service.media.MediaBrowserService

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModel
import androidx.lifecycle.n0_2
import androidx.media3.common.Player

import animatable.AnimatableValue
import animation.AnimatedKeyframeAnimation
import animation.KeyframeAnimation
import animation.StaticKeyframeAnimation

import cn.thinkingdata.remoteconfig.task.TaskPoolHelper

import com.android.billingclient.api.ProxyBillingActivityV2
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup

import executor.TaskExecutor

import keyframe.Keyframe

import java.io.IOException
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

import okhttp3.ResponseBody

import reporting.ErrorReporter

import retrofit2.Converter

import app.widget.listeners.TrimCallback

import viewmodel.ModelExtras
import viewmodel.ViewModelInitializer

@Suppress("UNCHECKED_CAST")
class ComponentHolder : n0_2, ActivityResultCallback<Any?>, TrimCallback, Converter<ResponseBody, Any?>,
    TaskExecutor, AnimatableValue {

    @JvmField
    var holder: Any? = null

    constructor(holder: Any?) {
        this.holder = holder
    }

    /**
     * Kind 3 gives a ThreadLocal, 17 gives a JSON map for put and build, and 7 leaves holder null;
     * any other kind gives a one-thread pool with an unbounded queue, built with
     * TaskPoolHelper(2).
     */
    constructor(kind: Int) {
        when (kind) {
            3 -> holder = ThreadLocal<Any?>()
            7 -> holder = null
            17 -> holder = LinkedHashMap<String, JsonElement>()
            else -> holder = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingDeque<Runnable>(),
                TaskPoolHelper(2))
        }
    }

    constructor()

    companion object {
        @Volatile
        @JvmField
        var instance: ComponentHolder? = null

        @JvmStatic
        fun getInstance(): ComponentHolder {
            // Double-checked locking over the volatile field; the shared instance is the executor
            // variant, since 0 falls to the default branch.
            return instance ?: synchronized(ComponentHolder::class.java) {
                instance ?: ComponentHolder(0).also { instance = it }
            }
        }

        @JvmStatic
        fun logDebug(vararg args: Any?) {
            for (item in ErrorReporter.holders) {
                val copy = Arrays.copyOf(args, args.size)
                logDebug(*copy)
            }
        }

        @JvmStatic
        fun logInfo(vararg args: Any?) {
            for (item in ErrorReporter.holders) {
                val copy = Arrays.copyOf(args, args.size)
                logInfo(*copy)
            }
        }

        @JvmStatic
        fun logWarn(vararg args: Any?) {
            for (item in ErrorReporter.holders) {
                val copy = Arrays.copyOf(args, args.size)
                logWarn(*copy)
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        (holder as ProxyBillingActivityV2).zzb(result as ActivityResult)
    }

    override fun c(modelClass: Class<*>, extras: ModelExtras): ViewModel {
        // The loop does not stop at a match, so the last initializer for the class wins, and a
        // last match that returns a non-ViewModel resets the choice to null.
        val initializers = holder as Array<ViewModelInitializer>
        var viewModel: ViewModel? = null
        for (initializer in initializers) {
            if (initializer.modelClass == modelClass) {
                val created = initializer.initializer.invoke(extras)
                viewModel = if (created is ViewModel) created else null
            }
        }
        // No match, or a last match that produced something other than a ViewModel, ends here with
        // the class name in the message.
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
        }
        return viewModel
    }

    /** Empty bodies convert to null instead of being handed to the wrapped converter. */
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        // contentLength is the declared length; an unknown length of -1 is not zero, so such
        // bodies still reach the wrapped converter.
        return if (value.contentLength() == 0L) null else (holder as Converter<ResponseBody, Any?>).convert(value)
    }

    override fun createAnimation(): KeyframeAnimation {
        val keyframes = holder as List<Keyframe>
        // The first keyframe alone decides, unlike isStatic, which also requires exactly one
        // keyframe; an empty list throws IndexOutOfBoundsException.
        if (keyframes[0].isStatic()) {
            return StaticKeyframeAnimation(keyframes, 1)
        }
        return AnimatedKeyframeAnimation(keyframes)
    }

    override fun getKeyframes(): List<Any?> {
        return holder as List<Any?>
    }

    override fun isStatic(): Boolean {
        val keyframes = holder as List<Keyframe>
        // Size is checked first, so an empty list returns false without indexing.
        return keyframes.size == 1 && keyframes[0].isStatic()
    }

    fun execute(runnable: Runnable) {
        // Exceptions such as a rejection after shutdown are printed and dropped, so the runnable
        // never runs and the caller is not told.
        try {
            (holder as ThreadPoolExecutor).execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun build(): JsonObject {
        // Keys keep the insertion order of the LinkedHashMap filled by put.
        return JsonObject(holder as LinkedHashMap<String, JsonElement>)
    }

    fun dispatchTimelineCallbacks() {
        val iterator = (holder as TimeLineViewGroup).callbacks.iterator()
        if (iterator.hasNext()) {
            androidx.fragment.app.a_2.x(iterator.next())
            throw NullPointerException()
        }
    }

    fun onTrimEnd(startMs: Long) {
        val activity = holder as MusicMvCreateActivity
        // Clears the trimming flag and records the chosen start; playback restarts only when the
        // model has audio, limited to the range selectionRange derives from startMs.
        activity.userTrimming = false
        activity.appliedSelectionStartMs = startMs
        val model = activity.viewModel
        if (model.hasAudio()) {
            val (rangeStart, rangeEnd) = model.selectionRange(startMs)
            val musicPlayer = model.audioPlayer
            musicPlayer.setRange(rangeStart, rangeEnd)
            musicPlayer.play()
        }
    }

    fun onTrimStart() {
        val activity = holder as MusicMvCreateActivity
        activity.userTrimming = true
        val model = activity.viewModel
        if (model.hasAudio()) {
            val musicPlayer = model.audioPlayer
            // Removing the progress runnable stops periodic progress updates while trimming; the
            // player is paused only if it is currently playing.
            musicPlayer.handler.removeCallbacks(musicPlayer.progressRunnable)
            val player: Player = musicPlayer.player
            if (player.isPlaying) {
                player.pause()
            }
        }
    }

    fun put(key: String, element: JsonElement): JsonElement? {
        // Returns the element previously stored under key, or null; a duplicate key replaces the
        // value but keeps its original position.
        return (holder as LinkedHashMap<String, JsonElement>).put(key, element)
    }

    /** Unmarshals parcelled media items and delivers them to the pending browser result. */
    fun sendResult(value: Any?) {
        var list: ArrayList<MediaBrowser.MediaItem>? = null
        val result = holder as MediaBrowserService.Result<Any?>
        if (value is List<*>) {
            list = ArrayList()
            for (parcel in value as List<Parcel>) {
                // Each parcel is rewound to 0 so reading starts at its first byte, and is recycled
                // after reading, so the caller must not reuse it.
                parcel.setDataPosition(0)
                list.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }
            result.sendResult(list)
        } else if (value is Parcel) {
            value.setDataPosition(0)
            result.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(value))
            value.recycle()
        } else {
            // Any other value, including null, delivers a null result.
            result.sendResult(null)
        }
    }

    fun tagAdStrategy() {
        // Sets the same fixed string in each registered holder's ThreadLocal for the calling
        // thread only; every holder must have been built with kind 3, or the cast throws.
        for (item in ErrorReporter.holders) {
            (item.holder as ThreadLocal<Any?>).set("\u5e7f\u544a\u7b56\u7565")
        }
    }

}
