package app.tasks

import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.P_2
import androidx.constraintlayout.helper.widget.Carousel
import androidx.drawerlayout.widget.f_2
import androidx.lifecycle.K_2
import androidx.media.k_2
import androidx.room.m_2
import androidx.viewpager.widget.ViewPager
import androidx.work.impl.u_2
import androidx.work.p_2
import androidx.work.r_2
import cn.thinkingdata.core.sp.AbstractStoragePlugin
import cn.thinkingdata.core.utils.MessageDigestUtils
import com.adjust.sdk.scheduler.TimerCycle
import com.adjust.sdk.scheduler.TimerOnce
import com.airbnb.lottie.A_2
import com.android.billingclient.api.E_2
import com.android.billingclient.api.O_2
import com.sysalor.quickart.ui.activity.musicmv.audio.MusicPlayer
import com.sysalor.quickart.ui.activity.musicmv.widget.MvAudioTrimView
import com.google.android.gms.internal.play_billing_eap.zzjf
import com.obsavel.libenjoyvideoeditor.EnVideoExport
import com.obsavel.videoeditor.timelineview.widget.editor.SpeedControlSeekBarView
import com.yalantis.ucrop.view.TransformImageView
import db.SimpleQuery
import jobs.JobInfo
import common.Logger
import org.json.JSONObject
import queue.QueuedTask
import queue.TaskWrapper
import range.Ranges
import rounding.Rounding
import scheduling.SerialTaskQueue
import time.Clock
import java.io.File
import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

/**
 * Single Runnable that dispatches on type. Each type casts o to one fixed class, so pairing a type
 * with any other object fails with ClassCastException inside run().
 */
class TaskRunnable : Runnable {

    // Selects which action run() performs on o.
    val type: Int
    val o: Any?

    constructor(publisher: com.iab.omid.library.vungle.publisher.c_2) {
        // Fixes type 19, so publisher.f must be a WebView by the time run() executes.
        this.type = 19
        this.o = publisher.f
    }

    constructor(o: Any?, type: Int) {
        this.type = type
        this.o = o
    }

    /**
     * The serializable argument is not stored; only o and type are kept.
     */
    constructor(o: Any?, serializable: Serializable?, type: Int) {
        this.type = type
        this.o = o
    }

    /**
     * Collects the int in column 0 of every row with invalidated = 1. tracker.h's j() is called
     * only when at least one id was found. If h is null at that point, checkNotNull throws
     * IllegalStateException, which case 7 turns into an empty set.
     */
    fun fetchInvalidatedTableIds(): Set<Int> {
        val tracker = o as m_2
        val invalidatedTableIds = buildSet {
            tracker.a.m(
                SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0),
                null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (invalidatedTableIds.isNotEmpty()) {
            checkNotNull(tracker.h)
            val statement = tracker.h
            requireNotNull(statement)
            statement.j()
        }
        return invalidatedTableIds
    }

    override fun run() {
        when (type) {
            0 -> {
                // Enqueue the task and start the queue when nothing is running.
                (o as TaskHolder).run {
                    val queuedTask: QueuedTask = TaskWrapper(task)
                    val taskQueue = task.c as SerialTaskQueue
                    queuedTask.queue = taskQueue
                    taskQueue.pending.add(queuedTask)
                    if (taskQueue.active == null) {
                        taskQueue.scheduleNext()
                    }
                }
            }
            // Only these two exact messages are swallowed. TextUtils.equals is null-safe, so any
            // other IllegalStateException or NullPointerException, including one without a
            // message, is rethrown.
            1 -> try {
                ComponentActivity.`access$001`(o as ComponentActivity)
            } catch (e: IllegalStateException) {
                if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                    throw e
                }
            } catch (e: NullPointerException) {
                if (!TextUtils.equals(
                        e.message,
                        "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"
                    )
                ) {
                    throw e
                }
            }
            2 -> {
                (o as P_2).run {
                    val cb = b
                    val menuBuilder = p()
                    val oldBuffered =
                        menuBuilder as? androidx.appcompat.view.menu.o_2
                    // Change dispatch is paused while the menu is rebuilt, and resumed in finally
                    // even if a callback throws.
                    oldBuffered?.stopDispatchingItemsChanged()
                    try {
                        menuBuilder.clear()
                        // If either callback returns false, the menu is cleared again so no
                        // half-built menu is kept.
                        if (!cb.onCreatePanelMenu(0, menuBuilder) ||
                            !cb.onPreparePanel(0, null, menuBuilder)) {
                            menuBuilder.clear()
                        }
                    } finally {
                        oldBuffered?.startDispatchingItemsChanged()
                    }
                }
            }
            3 -> {
                (o as androidx.customview.widget.h).run {
                    r(0)
                }
            }
            4 -> {
                (o as androidx.drawerlayout.widget.h).run {
                    val peekDistance = b.o
                    val gravity = a
                    // Gravity 3 and 5 are Gravity.LEFT and Gravity.RIGHT.
                    val leftEdge = gravity == 3
                    val toCapture: View?
                    val childLeft: Int
                    if (leftEdge) {
                        toCapture = d.d(3)
                        // Example: drawer width 300 and peek 20 give childLeft -280, so 20 px
                        // show. On the right side, a parent width of 1080 gives 1060.
                        childLeft = (if (toCapture != null) -toCapture.width else 0) + peekDistance
                    } else {
                        toCapture = d.d(5)
                        childLeft = d.width - peekDistance
                    }
                    // Slide the drawer to its peek position and cancel the children's touches once.
                    if (toCapture != null &&
                        (leftEdge && toCapture.left < childLeft || !leftEdge && toCapture.left > childLeft) &&
                        d.g(toCapture) == 0
                    ) {
                        val lp = toCapture.layoutParams as f_2
                        b.u(toCapture, childLeft, toCapture.top)
                        lp.c = true
                        d.invalidate()
                        val otherDrawer = d.d(if (gravity == 3) 5 else 3)
                        if (otherDrawer != null) {
                            d.b(otherDrawer)
                        }
                        // d.r makes the cancel go out once. Action 3 is MotionEvent.ACTION_CANCEL,
                        // and the obtained event is recycled after every child has received it.
                        if (!d.r) {
                            val now = SystemClock.uptimeMillis()
                            val cancelEvent = MotionEvent.obtain(now, now, 3, 0f, 0f, 0)
                            val childCount = d.childCount
                            for (i in 0 until childCount) {
                                d.getChildAt(i).dispatchTouchEvent(cancelEvent)
                            }
                            cancelEvent.recycle()
                            d.r = true
                        }
                    }
                }
            }
            5 -> {
                (o as K_2).run {
                    // The value is swapped for K_2.k_3 under a, so k() runs outside that lock.
                    val newValue = synchronized(a) {
                        f.also { f = K_2.k_3 }
                    }
                    k(newValue)
                }
            }
            6 -> {
                (o as androidx.media.a_2).run { d.b.remove((b as k_2).a.binder) }
            }
            7 -> {
                (o as m_2).run {
                    val lock = a.i.readLock()
                    lock.lock()
                    // The read lock is held for all of the database work and released in finally,
                    // including on the early returns.
                    val ids: Set<Int> = try {
                        if (!b()) return
                        // compareAndSet consumes the pending flag, so of two concurrent runs only
                        // one reaches the query. If the flag was already false there is nothing to
                        // refresh.
                        if (!f.compareAndSet(true, false)) {
                            return
                        }
                        if (a.g().writableDatabase.n0()) {
                            return
                        }

                        val singleDbConn = a.g().writableDatabase
                        singleDbConn.u()
                        // r() is reached only after the fetch succeeds, while B() always runs,
                        // even when the fetch throws.
                        try {
                            val invalidatedTables = fetchInvalidatedTableIds()
                            singleDbConn.r()
                            invalidatedTables
                        } finally {
                            singleDbConn.B()
                        }
                    } catch (ex: IllegalStateException) {
                        emptySet()
                    } catch (ex: SQLiteException) {
                        emptySet()
                    } finally {
                        lock.unlock()
                    }
                    // Observers are called after the read lock is released, while holding k's
                    // monitor.
                    if (ids.isNotEmpty()) {
                        synchronized(k) {
                            k.forEach { (_, value) -> (value as androidx.room.k_2).a(ids) }
                        }
                    }
                }
            }
            8 -> {
                (o as ViewPager).run {
                    setScrollState(0)
                }
            }
            9 -> {
                (o as u_2).run {
                    try {
                        // Every outcome calls r_2.a(). g is set only for a non-null result, and
                        // b() always runs.
                        val res = q.get() as p_2?
                        if (res == null) {
                            r_2.a()
                        } else {
                            r_2.a()
                            res.toString()
                            g = res
                        }
                    } catch (exception: CancellationException) {
                        r_2.a()
                    } catch (exception: InterruptedException) {
                        r_2.a()
                    } catch (exception: ExecutionException) {
                        r_2.a()
                    } finally {
                        b()
                    }
                }
            }
            10 -> {
                // Stores a checksum of the config file's modification time.
                (o as cn.thinkingdata.remoteconfig.core.a_2).run {
                    try {
                        // Blocks the calling thread for 200 ms. Every exception, including
                        // interruption, is swallowed.
                        Thread.sleep(200L)
                        val prefsDir = File((f as Context).applicationInfo.dataDir, "shared_prefs")
                        val configFile = File(prefsDir, "td.remote.config." + (b as String) + ".xml")
                        if (configFile.exists()) {
                            val storage: AbstractStoragePlugin? = d as cn.thinkingdata.remoteconfig.sp.a_2?
                            if (storage != null) {
                                // Example: lastModified 12345 stores the MD5 of
                                // "12345td-remote-config" under key 1009.
                                val lastModified = "" + configFile.lastModified()
                                storage.save(1009, MessageDigestUtils.calculateMD5(lastModified + "td-remote-config"))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            11 -> {
                (o as cn.thinkingdata.remoteconfig.core.e_2).run {
                    for (instanceName in d) {
                        androidx.work.impl.model.e_2.f("network is available , fetch remote config")
                        b(1, instanceName as String, false)
                    }
                    // Cleared after the loop rather than inside it, so each queued name is fetched
                    // once.
                    d.clear()
                }
            }
            12 -> {
                (o as cn.thinkingdata.remoteconfig.task.c_2).run {
                    for (item in cn.thinkingdata.remoteconfig.utils.a_2.c(c)) {
                        val fetchTask = item as cn.thinkingdata.remoteconfig.task.f_2
                        cn.thinkingdata.remoteconfig.core.e_2.d(fetchTask.a)?.run {
                            val remoteConfig = c.a(fetchTask.b)
                            // Refetch only configs older than six hours.
                            if (null != remoteConfig && Clock.currentTime() - remoteConfig.n > (1000L * 60 * 60 * 6)) {
                                b(1, fetchTask.b, true)
                            }
                        }
                    }
                }
            }
            13 -> {
                (o as cn.thinkingdata.remoteconfig.task.f_2?)?.run {
                    cn.thinkingdata.remoteconfig.core.e_2.d(a)?.b(1, b, true)
                }
            }
            14 -> {
                (o as cn.thinkingdata.strategy.core.task.b_2).run {
                    try {
                        val properties = JSONObject()
                        properties.put("#ops_risk_type", "2")
                        cn.thinkingdata.strategy.utils.a_2.d("te_ops_client_risk_record", 0, a_4, properties)
                    } catch (e: Exception) {
                    }
                }
            }
            15 -> {
                (o as A_2<Any?>).run {
                    val result = d
                    if (result != null) {
                        val value = result.a
                        if (value != null) {
                            synchronized(this) {
                                // Listeners are copied before iteration, so a listener that
                                // changes the list does not disturb it. Callbacks run while this
                                // monitor is held.
                                for (listener in ArrayList(a)) {
                                    listener.onResult(value)
                                }
                            }
                        } else {
                            // A null value is treated as failure. With no failure listeners, the
                            // error is only logged.
                            val error = result.b
                            synchronized(this) {
                                val listeners = ArrayList(b)
                                if (listeners.isEmpty()) {
                                    Logger.warning("Lottie encountered an error but no failure listener was added:", error)
                                } else {
                                    for (listener in listeners) {
                                        listener.onResult(error)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            16 -> {
                (o as E_2).run {
                    e.y(0)
                    val reason = zzjf.EXECUTE_ASYNC_TIMEOUT
                    // The same O_2.k result goes to e.x and to c().
                    e.x(
                        d,
                        O_2.k,
                        reason
                    )
                    c(O_2.k)
                }
            }
            17 -> {
                (o as EnVideoExport).run {
                    // Any failure from stopExportVideo is discarded.
                    runCatching {
                        stopExportVideo()
                    }
                }
            }
            18 -> {
                (o as MusicPlayer).run {
                    if (!stopped) {
                        val currentPosition = player.currentPosition
                        positionFlow.value = currentPosition
                        val duration = player.duration
                        // The player duration caps the end only when it is positive and not this
                        // sentinel. Example: endPositionMs 30000 and duration 20000 give 20000.
                        val endPosition = if (duration != -9223372036854775807L && duration > 0L) {
                            Ranges.atMost(endPositionMs, duration)
                        } else {
                            endPositionMs
                        }
                        // The end is reported only after more than 180 ms since playStartedAtMs.
                        // Until then polling continues every 50 ms, and it stops once the player
                        // is paused or stopped.
                        if (player.isPlaying && endPosition > 0L &&
                            SystemClock.elapsedRealtime() - playStartedAtMs > 180L &&
                            currentPosition >= endPosition
                        ) {
                            MusicPlayer.onReachedEnd(this)
                        } else if (player.isPlaying) {
                            handler.postDelayed(this@TaskRunnable, 50L)
                        }
                    }
                }
            }
            19 -> {
                (o as WebView).destroy()
            }
            20 -> {
                (o as SpeedControlSeekBarView).run {
                    isSeeking = false
                    isReset = true
                    invalidate()
                }
            }
            21 -> {
                (o as TimerCycle).run {
                    logger.verbose("%s fired", name)
                    command.run()
                }
            }
            22 -> {
                (o as TimerOnce).run {
                    logger.verbose("%s fired", name)
                    command.run()
                    // Cleared only after command returns. If command throws, waitingTask stays
                    // set.
                    waitingTask = null
                }
            }
            23 -> {
                (o as cn.thinkingdata.remoteconfig.task.b_2).a as TransformImageView
            }
            24 -> {
                (o as MvAudioTrimView).run {
                    if (isFlinging) {
                        if (scroller.computeScrollOffset()) {
                            val pixelsPerMs = MvAudioTrimView.pixelsPerMs(this)
                            // Guards the division. Example: currX 450 at 0.5 px/ms gives start 900
                            // ms.
                            if (pixelsPerMs > 0f) {
                                updateStartPosition(Rounding.round(scroller.currX / pixelsPerMs))
                            }
                            if (!scroller.isFinished) {
                                // Re-posted each frame until the scroller finishes. After that the
                                // fling flag is cleared and the listener gets the final start.
                                postOnAnimation(this@TaskRunnable)
                                return
                            }
                        }
                        isFlinging = false
                        val trimListener = listener
                        if (trimListener != null) {
                            (trimListener as cn.thinkingdata.strategy.task.a_2).l(startPositionMs)
                        }
                    }
                }
            }
            25 -> {
                (o as JobInfo).run {
                    // Stopped before the callback, so onJobEnd sees a stopped job.
                    stop()
                    callback?.onJobEnd(this)
                }
            }

            else -> {
                (o as Carousel).run {
                    p.setProgress(0f)
                    throw NullPointerException()
                }
            }

        }
    }
}
