/*
 * Implements several unrelated listener and bridge interfaces in one class, whose single untyped
 * field a holds the state of whichever role an instance plays. The int constructor picks that
 * state: 2 gives a two-int location buffer, 10 a migration map, and any other value a one-thread
 * executor. Other roles expect a to be set directly to an activity, view, timeline group, bitmap
 * or function. Each method casts a to the type its role needs, so calling a method on an instance
 * built for another role throws ClassCastException. The companion lazily keeps one shared executor
 * instance.
 */
package cn.thinkingdata.remoteconfig.task

import viewtree.ExoBridge
import viewtree.VisitCallback
import viewjson.ViewBoundsJson
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import app.tasks.TaskRunnable
import app.tasks.ViewVisitor
import app.widget.listeners.MvAudioCardListener
import listener.TimelineListener
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.view.exo.ExoListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function1
import org.json.JSONObject
import androidx.room.migration.Migration as SchemaMigration

class b_2(@JvmField var a: Any?) : ExoBridge,
    TimelineListener, ExoListener, MvAudioCardListener, OnCompleteListener<Any?>, OnSuccessListener<Any?> {

    constructor(i: Int) : this(null) {
        a = when (i) {
            2 -> IntArray(2)
            10 -> LinkedHashMap<Any?, Any?>()
            else -> ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), TaskThreadFactory(0))
        }
    }

    constructor() : this(null)

    companion object {

        @JvmField @Volatile var b: b_2? = null

        @JvmStatic
        fun h(): b_2 {
            // Double-checked locking on the class object; because b is volatile, a thread that
            // sees it non-null sees a fully built instance, and the argument 0 selects the
            // executor state.
            if (b == null) {
                synchronized(b_2::class.java) {
                    if (b == null) {
                        b = b_2(0)
                    }
                }
            }

            return b!!
        }
    }

    override fun viewBoundsJson(view: View?): JSONObject {
        // A null view yields all-zero bounds.
        if (view == null) {
            return ViewBoundsJson.create(0, 0, 0, 0)
        }

        val width = view.width
        val height = view.height

        // The same location array is refilled on every call, so one instance must not measure
        // views from two threads at once.
        val location = a as IntArray
        view.getLocationOnScreen(location)
        return ViewBoundsJson.create(location[0], location[1], width, height)
    }

    /**
     * onPause, onPlay and onEnded differ only in the playing flag they set before refreshing the
     * controls.
     */
    override fun onPause() {
        val activity = a as NativeAiVideoResultActivity
        activity.isVideoPlaying = false
        activity.showVideoControls()
    }

    override fun onPlay() {
        val activity = a as NativeAiVideoResultActivity
        activity.isVideoPlaying = true
        activity.showVideoControls()
    }

    override fun dispatchVisitByZOrder(childView: android.view.View?, parent: JSONObject, visitor: VisitCallback, shouldInspect: Boolean, useRootReference: Boolean) {
        // Anything that is not a ViewGroup has no children, so nothing is visited.
        if (childView !is ViewGroup) return
        val group: ViewGroup = childView
        // Example: children with z values 2, 0 and 0 are visited as the two z=0 children in child
        // order, then the z=2 child. Without inspection, plain child index order is used.
        if (shouldInspect) {
            // Children are grouped by z value and visited in ascending z order
            val childrenByZ = HashMap<Float, ArrayList<View>>()
            for (i in 0 until group.childCount) {
                val subView = group.getChildAt(i)
                var list = childrenByZ[subView.z]
                if (list == null) {
                    list = ArrayList()
                    childrenByZ[subView.z] = list
                }
                list.add(subView)
            }
            val zValues = ArrayList(childrenByZ.keys)
            Collections.sort(zValues)
            val iterator = zValues.iterator()
            while (iterator.hasNext()) {
                for (view1 in childrenByZ[iterator.next()]!!) {
                    (visitor as ViewVisitor).visit(view1, this, parent, useRootReference)
                }
            }
        } else {
            for (i in 0 until group.childCount) {
                val subView = group.getChildAt(i)
                (visitor as ViewVisitor).visit(subView, this, parent, useRootReference)
            }
        }
    }

    override fun onEnded() {
        val activity = a as NativeAiVideoResultActivity
        activity.isVideoPlaying = false
        activity.showVideoControls()
    }

    /**
     * Exceptions from execute, such as rejection after shutdown, are printed and dropped instead
     * of reaching the caller.
     */
    fun i(runnable: Runnable) {
        try {
            (a as ThreadPoolExecutor).execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Migrations are indexed by start version and then by end version in a TreeMap, which keeps
     * the end versions sorted. A later migration with the same start and end replaces the earlier
     * one.
     */
    fun j(vararg migrations: SchemaMigration) {
        for (migration in migrations) {
            val startVersion = migration.startVersion
            var targetVersionMigrations = (a as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>>)[startVersion]
            if (targetVersionMigrations == null) {
                targetVersionMigrations = TreeMap()
                (a as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>>)[startVersion] = targetVersionMigrations
            }

            val endVersion = migration.endVersion
            if (targetVersionMigrations.containsKey(endVersion)) {
                Objects.toString(targetVersionMigrations[endVersion])
                migration.toString()
            }

            // Whether or not the pair was already present, the newest migration is the one stored.
            targetVersionMigrations[endVersion] = migration
        }
    }

    fun k(event: Any?) {
        val manager = (a as TimeLineViewGroup).dataManager
        val timelineListener = (a as TimeLineViewGroup).dragEffectViewCheckedListener
        // The event is forwarded only when a dragEffectViewCheckedListener is set, and that
        // listener must itself be a b_2. Nothing happens when it is null.
        if (timelineListener != null) {
            (timelineListener as b_2).k(event)
        }
    }

    /**
     * Posting to the view's queue runs the TaskRunnable, built with code 23, on the UI thread
     * instead of the caller's thread.
     */
    fun m(exception: Exception) {
        (a as View).post(TaskRunnable(
            this,
            exception,
            23
        ))
    }

    override fun onComplete(it: Task<Any?>) {
        val bitmap = a as Bitmap
        // The bitmap is recycled once the task completes, whether it succeeded or failed, and the
        // isRecycled check prevents a repeated completion from recycling it twice.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /**
     * The success result is handed unchanged to the stored function.
     */
    override fun onSuccess(result: Any?) {
        (a as Function1<Any?, Any?>).invoke(result)
    }
}
