/*
 * Bundles several unrelated deferred actions into one Runnable that chooses its action by an
 * integer type. Construction only records target and type, and run() casts target to the class
 * fixed for that type and calls into it. Types 18 and 24 re-post this same instance, so one object
 * drives a polling loop or a fling loop until its stop condition holds.
 */
package app.tasks

import android.content.Context
import android.os.SystemClock
import android.webkit.WebView
import cn.thinkingdata.core.sp.AbstractStoragePlugin
import cn.thinkingdata.core.utils.MessageDigestUtils
import cn.thinkingdata.remoteconfig.core.AppConfigContext
import cn.thinkingdata.remoteconfig.core.RemoteConfigClient
import cn.thinkingdata.remoteconfig.task.NameKeyPair
import cn.thinkingdata.strategy.core.task.TaskManager
import com.sysalor.quickart.ui.activity.musicmv.audio.MusicPlayer
import com.sysalor.quickart.ui.activity.musicmv.widget.MvAudioTrimView
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.videoeditor.timelineview.widget.editor.SpeedControlSeekBarView
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import kotlin.math.roundToLong

/**
 * Single Runnable that dispatches on type. Each type casts target to one fixed class, so pairing a type
 * with any other object fails with ClassCastException inside run().
 */
class TaskRunnable : Runnable {

    // Selects which action run() performs on target.
    val type: Int
    /**
     * Nullable, but only type 13 tolerates null; every other branch fails on a null target.
     */
    val target: Any?

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * The serializable argument is not stored; only target and type are kept.
     */
    constructor(target: Any?, serializable: Serializable?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Types with no branch, such as 12 or 15, reach the empty else and do nothing.
     */
    override fun run() {
        when (type) {
            10 -> {
                // Stores a checksum of the config file's modification time.
                (target as AppConfigContext).run {
                    // Any exception here, including a failed cast of context or appId, is
                    // swallowed.
                    try {
                        // The 200 ms pause blocks whichever thread runs this task before the
                        // file's timestamp is read.
                        Thread.sleep(200L)
                        val prefsDir = File((context as Context).applicationInfo.dataDir, "shared_prefs")
                        val configFile = File(prefsDir, "td.remote.config." + (appId as String) + ".xml")
                        if (configFile.exists()) {
                            val storage: AbstractStoragePlugin? = this.storage as AbstractStoragePlugin?
                            if (storage != null) {
                                // The timestamp string gets a fixed suffix before hashing, so
                                // lastModified 1000 hashes "1000td-remote-config", and the digest
                                // is saved under key 1009.
                                val lastModified = "" + configFile.lastModified()
                                storage.save(1009, MessageDigestUtils.calculateMD5(lastModified + "td-remote-config"))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            11 -> {
                (target as RemoteConfigClient).run {
                    // Each queued name is fetched once, and the set is cleared after the loop, so
                    // a name must be queued again to be fetched again.
                    for (instanceName in observers) {
                        androidx.work.impl.model.e_2.f("network is available , fetch remote config")
                        fetchConfig(1, instanceName as String, false)
                    }
                    observers.clear()
                }
            }
            13 -> {
                (target as NameKeyPair?)?.run {
                    // A null target, or no client for key, makes this a no-op.
                    RemoteConfigClient.getClient(key)?.fetchConfig(1, value, true)
                }
            }
            14 -> {
                (target as TaskManager).run {
                    try {
                        val properties = JSONObject()
                        properties.put("#ops_risk_type", "2")
                        cn.thinkingdata.strategy.utils.DebugEvent.send("te_ops_client_risk_record", 0, appId, properties)
                    } catch (e: Exception) {
                    }
                }
            }
            17 -> {
                (target as EnVideoExport).run {
                    // Any exception thrown while stopping the export is discarded.
                    runCatching {
                        stopExportVideo()
                    }
                }
            }
            18 -> {
                (target as MusicPlayer).run {
                    // After release nothing is read and no further post is made, which ends the
                    // loop.
                    if (!released) {
                        val currentPosition = player.currentPosition
                        positionFlow.value = currentPosition
                        val duration = player.duration
                        // The end is clamped to duration only when duration is positive and not
                        // that specific value; endMs 30000 with duration 20000 gives 20000, while
                        // duration 0 keeps 30000.
                        val endPosition = if (duration != -9223372036854775807L && duration > 0L) {
                            endMs.coerceAtMost(duration)
                        } else {
                            endMs
                        }
                        // There is no rewind within 180 ms of playStartMs, even if the position is
                        // already past the end. While playing it polls again every 50 ms, and once
                        // paused it stops posting.
                        if (player.isPlaying && endPosition > 0L &&
                            SystemClock.elapsedRealtime() - playStartMs > 180L &&
                            currentPosition >= endPosition
                        ) {
                            MusicPlayer.rewindToStart(this)
                        } else if (player.isPlaying) {
                            handler.postDelayed(this@TaskRunnable, 50L)
                        }
                    }
                }
            }
            // WebView must be used on the thread that owns it, so this task has to be posted to
            // that thread.
            19 -> {
                (target as WebView).destroy()
            }
            20 -> {
                (target as SpeedControlSeekBarView).run {
                    dragging = false
                    suppressListener = true
                    invalidate()
                }
            }
            24 -> {
                (target as MvAudioTrimView).run {
                    if (flinging) {
                        // computeScrollOffset() advances the scroller to the current time and
                        // returns false if it had already finished.
                        if (scroller.computeScrollOffset()) {
                            val pixelsPerMs = pixelsPerMs
                            if (pixelsPerMs > 0f) {
                                // currX 450 at 0.5 pixels per ms gives a start of 900 ms; a
                                // non-positive scale skips the update rather than divide by it.
                                updateStartPosition((scroller.currX / pixelsPerMs).roundToLong())
                            }
                            if (!scroller.isFinished) {
                                // Returning here keeps flinging true until a later frame finds the
                                // scroller finished.
                                postOnAnimation(this@TaskRunnable)
                                return
                            }
                        }
                        // When the fling ends, a non-null listener receives selectionStartMs.
                        flinging = false
                        val trimListener = listener
                        if (trimListener != null) {
                            (trimListener as cn.thinkingdata.strategy.task.a_2).l(selectionStartMs)
                        }
                    }
                }
            }

            else -> {
            }

        }
    }
}
