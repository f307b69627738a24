package app.tasks

import app.data.QueryMatcher
import app.executor.SerialTaskQueue
import app.jobs.BackgroundJob
import app.logging.LogUtils
import app.queue.ConfigQueuedTask
import app.util.TimeUtils
import cn.thinkingdata.core.sp.AbstractStoragePlugin
import cn.thinkingdata.core.utils.MessageDigestUtils
import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.ToolbarActionBar
import androidx.appcompat.view.menu.MenuBuilder
import androidx.constraintlayout.helper.widget.Carousel
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.f_2
import androidx.lifecycle.LiveData
import androidx.media.k_2
import androidx.room.InvalidationTracker
import androidx.viewpager.widget.ViewPager
import androidx.work.Logger
import androidx.work.impl.WorkerWrapper
import com.adjust.sdk.scheduler.TimerCycle
import com.adjust.sdk.scheduler.TimerOnce
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.android.billingclient.api.E_2
import com.android.billingclient.api.O_2
import com.google.android.gms.internal.play_billing_eap.zzjf
import com.obsavel.videoeditor.timelineview.widget.editor.SpeedControlSeekBarView
import com.yalantis.ucrop.view.TransformImageView
import hl.productor.aveditor.ffmpeg.AudioWaveForm
import java.io.File
import java.io.Serializable
import java.util.ArrayDeque
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.reflect.x_2
import org.json.JSONObject

/**
 * Runs one of several small jobs, chosen by [kind], on [target].
 */
class DispatchTask(val target: Any?, val kind: Int) : Runnable {
    /**
     * Kind 18 destroys the WebView taken from the publisher.
     */
    constructor(publisher: com.iab.omid.library.vungle.publisher.c_2) : this(publisher.f, 18)
    constructor(target: Any?, obj: Serializable?, kind: Int) : this(target, kind)
    /**
     * Returns the ids of rows flagged invalidated = 1 and clears the flags only when at least one
     * was found, so an empty read issues no write.
     */
    fun queryInvalidatedIds(): Set<Int> {
        val b=target as InvalidationTracker
        val query = QueryMatcher("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0)
        val result = buildSet {
            b.a.m(query,null).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (!result.isEmpty()) {

            // A non-empty result with no reset statement in h is an error; the flags would
            // otherwise stay set and be reported again on the next refresh.
            if((target as InvalidationTracker).h == null) {
                throw IllegalStateException("Required value was null.".toString())

            }
            (((target as InvalidationTracker).h ?: throw IllegalArgumentException("Required value was null.".toString())))
                .executeUpdateDelete()
        }
        return result
    }
    override fun run() {

        if (kind == 0) {
            val mAEditorDeferredTask = target as AIEditorDeferredTask
            val existingExecutionToken: cn.thinkingdata.remoteconfig.task.e_2 =
                mAEditorDeferredTask.executionToken
            val a=ConfigQueuedTask(existingExecutionToken)
            val b=existingExecutionToken.b as SerialTaskQueue

            (a.queue)=b
            (b.pending as ArrayDeque<Any?>).add(a)
            // A new task starts the queue only when nothing is active. Otherwise it waits in
            // pending until the active task moves on.
            if (b.active == null) {
                b.scheduleNext()
            }
            return
        }


        if (kind == 1) {
            try {
                // Only two failures are swallowed, each matched by its exact message: one raised
                // after state has been saved and one from a missing fragment host handler. Any
                // other exception, or a changed message, is rethrown.
                ComponentActivity.`access$001`(target as ComponentActivity)
            } catch (e: IllegalStateException) {
                if (!TextUtils.equals(
                        e.message,
                        "Can not perform this action after onSaveInstanceState"
                    )
                ) {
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
            return
        }


        if (kind == 2) {
            val b = target as ToolbarActionBar
            val b1=b.b
            // Item-change dispatch stops for the rebuild, and the finally block always restarts
            // it, even if a callback throws.
            val menu=b.p()
            (menu as? MenuBuilder)?.stopDispatchingItemsChanged()
            try {
                menu.clear()
                // If either panel callback returns false the menu is cleared again and left empty
                // rather than half-built.
                if (!b1.onCreatePanelMenu(0, menu)
                    || !b1.onPreparePanel(0, null, menu)
                ) {
                    menu.clear()
                }
            } finally {
                (menu as? MenuBuilder)?.startDispatchingItemsChanged()
            }
            return
        }


        if (kind == 3) {
            (target as ViewDragHelper).r(0)
            return
        }


        if (kind == 4) {

            val b = target as androidx.drawerlayout.widget.h
            val o = b.b.o

            val i2=b.a

            // Gravity 3 is handled as the left edge and 5 as the right. Example with o = 20: a 300
            // px left drawer gives offset -300 + 20 = -280; a 1080 px wide layout with a right
            // drawer gives 1080 - 20 = 1060.
            var isOpen = i2 == 3
            val drawerView: View?
            val offset: Int
            val drawerLayout1 = b.d
            if (isOpen) {
                drawerView = drawerLayout1.d(3)
                offset = -(drawerView?.width ?: 0) + o
            } else {
                drawerView = drawerLayout1.d(5)
                offset = drawerLayout1.width - o
            }
            if (drawerView != null) {
                if (!isOpen || drawerView.left >= offset) {
                    // Only a drawer short of the offset and in lock mode 0 is moved to the offset.
                    // The drawer on the opposite edge is then closed.
                    if (!isOpen && drawerView.left > offset && drawerLayout1.g(drawerView) == 0) {
                        val lp = drawerView.layoutParams as f_2

                        b.b.u(drawerView, offset, drawerView.top)
                        lp.c = true
                        drawerLayout1.invalidate()
                        val d=if (i2 == 3) 5 else 3
                        val topOpenedView = drawerLayout1.d(d)
                        if (topOpenedView != null) {
                            drawerLayout1.b(topOpenedView)
                        }
                        // Flag r makes the cancel event go to every child once, not on each run.
                        if (!drawerLayout1.r) {
                            val now = SystemClock.uptimeMillis()
                            val cancelEvent = MotionEvent.obtain(
                                now, now,
                                MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0
                            )
                            val j = drawerLayout1.childCount
                            for (k in 0..<j) {
                                drawerLayout1.getChildAt(k).dispatchTouchEvent(cancelEvent)
                            }
                            // The event is recycled only after all children have had it, since it
                            // came from the shared pool.
                            cancelEvent.recycle()
                            drawerLayout1.r = true
                        }
                    }
                } else if (drawerLayout1.g(drawerView) == 0) {
                    val lp = drawerView.layoutParams as f_2
                    b.b.u(drawerView, offset, drawerView.top)
                    lp.c = true
                    drawerLayout1.invalidate()
                    val d=if (i2 == 3) 5 else 3
                    val topOpenedView = drawerLayout1.d(d)
                    if (topOpenedView != null) {
                        drawerLayout1.b(topOpenedView)
                    }
                    if (!drawerLayout1.r) {
                        val now = SystemClock.uptimeMillis()
                        val cancelEvent = MotionEvent.obtain(
                            now, now,
                            MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0
                        )
                        val j = drawerLayout1.childCount
                        for (k in 0..<j) {
                            drawerLayout1.getChildAt(k).dispatchTouchEvent(cancelEvent)
                        }
                        cancelEvent.recycle()
                        drawerLayout1.r = true
                    }
                }
            }



            return
        }

        if (kind == 5) {
            val lf = target as LiveData<Any?>
            val e: Any?
            synchronized(lf.a) {
                e = lf.f
                lf.f = LiveData.k_3
            }
            // The value is delivered outside the lock, so a setter on another thread never waits
            // on observer code.
            lf.k(e)
            return
        }

        if (kind == 6) {
            val b=target as androidx.media.a_2
            b.d.b.remove((b.b as k_2).a.getBinder())
            return
        }

        if (kind == 7) {

            // The read lock is held through the query so the refresh never overlaps work that
            // takes the matching write lock.
            val readLock = (target as InvalidationTracker).a.i.readLock()
            readLock.lock()
            var observedTableIds: Set<Int> = setOf()
            try {

                // compareAndSet(true, false) consumes the pending-refresh flag, so of several
                // queued runs only one does the query; the rest return at once.
                if (!((target as InvalidationTracker).b() && (target as InvalidationTracker).f.compareAndSet(true, false))) {
                    return
                }
                // Skipped while the writable database is already inside a transaction. The flag
                // stays consumed, so a later invalidation has to set it again.
                if ((target as InvalidationTracker).a.g().writableDatabase.inTransaction()) {
                    return
                }
                val writableDb = (target as InvalidationTracker).a.g().writableDatabase
                // A non-exclusive transaction lets readers go on while the modification log is
                // read and reset as one unit.
                writableDb.beginTransactionNonExclusive()
                try {
                    observedTableIds = this.queryInvalidatedIds()
                    writableDb.setTransactionSuccessful()
                } finally {
                    writableDb.endTransaction()
                }
            } catch (e: IllegalStateException) {
                observedTableIds = setOf()
            } catch (e: SQLiteException) {
                observedTableIds = setOf()
            } finally {
                readLock.unlock()
                (target as InvalidationTracker).javaClass
            }
            // Observers are called after the read lock is released, holding only the observer
            // map's monitor.
            if (observedTableIds.isEmpty()) {
                return
            }

            val b=target as InvalidationTracker

            synchronized((b).k) {
                for (entry in (b).k) {
                    ((entry as Map.Entry<*, *>).value as androidx.room.k_2).a(observedTableIds)
                }
            }


            return
        }


        if (kind == 8) {

            val b = target as ViewPager
            b.setScrollState(0)
            return
        }


        if (kind == 9) {
            val b= target as WorkerWrapper
            try {
                val o=b.q.get() as androidx.work.o_2?

                if (o == null) {
                    val cls = b.d.c
                    Logger.a().javaClass
                } else {
                    val cls = b.d.c
                    o.toString()
                    Logger.a().javaClass
                    // The result is kept only when it is non-null.
                    b.g=o
                }
            } catch (e: CancellationException) {
                Logger.a().javaClass
            } catch (e: InterruptedException) {
                Logger.a().javaClass
            } catch (e: ExecutionException) {
                Logger.a().javaClass
            } finally {
                // b.b() runs in finally, so it is reached on success, null result, cancellation,
                // interruption or failure alike.
                b.b()
            }
            return
        }


        if (kind == 10) {

            val b = target as SpeedControlSeekBarView
            b.isTouching=false
            b.touchReleased=true
            b.invalidate()
            return
        }

        // Stores an MD5 of the remote config file's modification time.
        if (kind == 11) {
            val appConfigContext = target as cn.thinkingdata.remoteconfig.core.a_2

            try {
                // Waits 200 ms before the file's modification time is read.
                Thread.sleep(200)
                val file =
                    File(
                        File(
                            (appConfigContext.f as Context).applicationInfo.dataDir,
                            "shared_prefs"
                        ),
                        "td.remote.config." + (appConfigContext.b as String) + ".xml"
                    )
                // Nothing is saved when the file is absent. Key 1009 then keeps whatever value it
                // held.
                if (file.exists()) {
                    val abstractStoragePlugin: AbstractStoragePlugin? =
                        appConfigContext.d as cn.thinkingdata.remoteconfig.sp.a_2?
                    abstractStoragePlugin?.save(
                        1009,
                        MessageDigestUtils.calculateMD5(
                            java.lang.Long.toString(
                                file.lastModified()
                            ) + "td-remote-config"
                        )
                    )
                }
            } catch (ignored: Exception) {
            }
            return
        }

        if (kind == 12) {
            val b= target as cn.thinkingdata.remoteconfig.core.e_2
            val pending = b.d
            val size = pending.size
            // Each pending name is fetched once in order, and the whole list is cleared
            // afterwards.
            for (i in 0 until size) {
                val remoteConfigName = pending[i] as String
                x_2.j("network is available , fetch remote config")
                b.b(1, remoteConfigName, false)
            }
            b.d.clear()
            return
        }


        if(kind==13){

            val nameKeyPairs=cn.thinkingdata.remoteconfig.utils.a_2.c((target as cn.thinkingdata.remoteconfig.task.c_2).c)
            for (nameKeyPair in nameKeyPairs) {
                // Names whose client is no longer registered are skipped.
                val remoteConfigClient = cn.thinkingdata.remoteconfig.core.e_2.d((nameKeyPair as cn.thinkingdata.remoteconfig.task.f_2).a) ?: continue
                val remoteConfig =remoteConfigClient.c.a((nameKeyPair as cn.thinkingdata.remoteconfig.task.f_2).b)

                // Refetches configs whose stored time is more than six hours old.
                if (remoteConfig != null && TimeUtils.currentTimeMillis() - remoteConfig.n > 21600000L) {
                    remoteConfigClient.b(1, (nameKeyPair as cn.thinkingdata.remoteconfig.task.f_2).b, true)
                }
            }
            return
        }

        if(kind==14){
            // A null target does nothing.
            if((target as cn.thinkingdata.remoteconfig.task.f_2?) != null) {
                val remoteConfigClient = cn.thinkingdata.remoteconfig.core.e_2.d((target as cn.thinkingdata.remoteconfig.task.f_2).a)
                if (remoteConfigClient != null) {
                    remoteConfigClient.b(1, (target as cn.thinkingdata.remoteconfig.task.f_2).b, true)
                }
            }
            return
        }

        if(kind==15){
            val b= target as cn.thinkingdata.strategy.core.task.b_2
            val moduleName=b.a_4

            try {
                val jSONObject = JSONObject()
                jSONObject.put("#ops_risk_type", "2")
                cn.thinkingdata.strategy.utils.a_2.d("te_ops_client_risk_record", 0, moduleName, jSONObject)
            } catch (unused: java.lang.Exception) {
            }
            return
        }


        if(kind==16){
            if((target as LottieTask<Any?>).d!=null) {
                val d = (target as LottieTask<Any?>).d
                val a=d.a
                if (a != null) {
                    val b = (target as LottieTask<Any?>)
                    val taskResult = a
                    synchronized(b) {
                        // Listeners are iterated over a copy, so a listener can remove itself
                        // while results are delivered.
                        for (listener in ArrayList<LottieListener<Any?>>(b.a)) {
                            listener.onResult(taskResult)
                        }
                    }
                    return
                }
                val b = (target as LottieTask<Any?>)
                val th = (d).b
                synchronized(b) {
                    val listeners = ArrayList<LottieListener<Throwable>>(b.b)
                    // An error with no failure listener is logged, not lost.
                    if (listeners.isEmpty()) {
                        LogUtils.warning("Lottie encountered an error but no failure listener was added:", th)
                    } else {
                        for (listener in listeners) {
                            listener.onResult(th)
                        }
                    }
                }
            }
            return
        }

        if(kind==17){
            val b=target as E_2
            val bsi=b.e
            bsi.y(0)
            val min=zzjf.EXECUTE_ASYNC_TIMEOUT
            val element=O_2.k
            bsi.x(b.d, element, min)
           b.c(element)
            return
        }


        if(kind==18){
            (target as WebView).destroy()
            return
        }


        if(kind==19){
            val b=target as TimerCycle
            b.logger.verbose("%s fired", b.name)
            b.command.run()
            return
        }

        if(kind==20){
            val b=target as TimerOnce
            b.logger.verbose("%s fired", b.name)
            b.command.run()
            // waitingTask is cleared only after the command returns. If the command throws, it
            // stays set.
            b.waitingTask=null
            return
        }


        if(kind==21){
            val b=(target as cn.thinkingdata.strategy.task.a_2).a as TransformImageView

            b.javaClass
            return
        }


        if(kind==22){
            val b=target as BackgroundJob
            // finish() runs before the listener, so onJobEnd sees a finished job. A null listener
            // is skipped.
            b.finish()
            val b2=b.listener
            b2?.onJobEnd(b)
            return
        }

        if(kind==23){
            val audioWaveForm=target as AudioWaveForm
            // completeInit() runs before the listener is told, so onInited sees a fully set up
            // waveform.
            audioWaveForm.completeInit()

            val itemClickListener=audioWaveForm.initListener

            itemClickListener?.onInited(audioWaveForm)
            return
        }


        val b=target as Carousel
        b.p.setProgress(0.0f)
        b.javaClass
        val binding=b.o
        throw NullPointerException()

    }

}
