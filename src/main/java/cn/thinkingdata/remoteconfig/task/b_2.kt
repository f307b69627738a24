package cn.thinkingdata.remoteconfig.task

import viewtree.ExoBridge
import viewtree.VisitCallback
import webview.WebViewCallback
import viewjson.ViewBoundsJson
import menu.MenuAnimator
import timeline.TimelineEvent
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.I_2
import androidx.appcompat.app.P_2
import androidx.appcompat.view.menu.A_2
import androidx.appcompat.view.menu.h
import androidx.appcompat.view.menu.i_2
import androidx.appcompat.view.menu.m_2
import androidx.appcompat.view.menu.o_2
import androidx.appcompat.view.menu.r_2
import androidx.appcompat.widget.I0_2
import app.tasks.TaskRunnable
import app.tasks.ViewVisitor
import app.widget.listeners.MvAudioCardListener
import timelinecallbacks.TimelineListener
import com.android.billingclient.api.y
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.view.exo.ExoListener
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.internal.play_billing_eap.zzby
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.vungle.ads.B_2
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup
import com.yalantis.ucrop.view.TransformImageView
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function1
import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil
import org.json.JSONObject
import migration.SchemaMigration

/**
 * Holds one value in a whose type depends on the constructor. Each method casts a to the type it
 * needs, so calling a method meant for another role throws ClassCastException.
 */
class b_2(@JvmField var a: Any?) : ExoBridge, WebViewCallback,
    B_2, A_2, m_2, I0_2,
    TimelineListener, ExoListener, MvAudioCardListener, OnCompleteListener<Any?>, OnSuccessListener<Any?> {

    /**
     * 2 gives a two-int location buffer, 10 gives the migration map, and any other value gives a
     * single-thread executor.
     */
    constructor(i: Int) : this(null) {
        a = when (i) {
            2 -> IntArray(2)
            10 -> LinkedHashMap<Any?, Any?>()
            else -> ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), a_2(0))
        }
    }

    constructor() : this(null)

    companion object {

        // Volatile so that threads reading b outside the lock see a fully constructed instance.
        @JvmField @Volatile var b: b_2? = null

        @JvmStatic
        fun h(): b_2 {
            // Double-checked locking lets only the first callers take the lock. The shared
            // instance is the executor variant built by b_2(0).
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
        // A null view yields all-zero bounds instead of throwing.
        if (view == null) {
            return ViewBoundsJson.create(0, 0, 0, 0)
        }

        val width = view.width
        val height = view.height

        // The same array is reused on every call, and its values are copied into the JSON before
        // returning.
        val location = a as IntArray
        view.getLocationOnScreen(location)
        return ViewBoundsJson.create(location[0], location[1], width, height)
    }

    override fun onVideoPaused() {
        val activity = a as NativeAiVideoResultActivity
        activity.isVideoPlaying = false
        activity.updatePlayPauseButton()
    }

    override fun onVideoResumed() {
        val activity = a as NativeAiVideoResultActivity
        activity.isVideoPlaying = true
        activity.updatePlayPauseButton()
    }

    override fun c(menu: o_2, modeCallback: r_2) {
        val impl = a as i_2
        // A null token clears every pending posting on this handler, not only those for this menu.
        impl.g.removeCallbacksAndMessages(null)
        val itemsCount = impl.i.size
        var index = -1
        for (i in 0 until itemsCount) {
            if (menu === (impl.i[i] as h).b) {
                index = i
                break
            }
        }
        if (index == -1) return
        // The last item has no next item, so null is passed on.
        val nextItem = if (index + 1 < impl.i.size) impl.i[index + 1] as h else null
        val duration = 200L
        // The menu is used as the token so that l() can cancel exactly this posting. The posting
        // runs 200 ms from now.
        impl.g.postAtTime(MenuAnimator(this, nextItem, modeCallback, menu, 1), menu, SystemClock.uptimeMillis() + duration)
    }

    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface::class.java,
            (a as WebViewProviderFactoryBoundaryInterface).createWebView(webView))
    }

    override fun dispatchVisitByZOrder(childView: android.view.View?, parent: JSONObject, visitor: VisitCallback, shouldInspect: Boolean, useRootReference: Boolean) {
        // Only view groups have children to visit.
        if (childView !is ViewGroup) return
        val group: ViewGroup = childView
        if (shouldInspect) {
            // Children are grouped by z value and visited in ascending z order
            val childrenByZ = HashMap<Float, ArrayList<View>>()
            for (i in 0 until group.childCount) {
                val subView = group.getChildAt(i)
                // Views with equal z keep their child-index order within a group.
                var list = childrenByZ[subView.z]
                if (list == null) {
                    list = ArrayList()
                    childrenByZ[subView.z] = list
                }
                list.add(subView)
            }
            val zValues = ArrayList(childrenByZ.keys)
            // Float.compareTo sorts ascending, puts NaN last, and places -0.0 before 0.0, which
            // are separate keys.
            Collections.sort(zValues)
            val iterator = zValues.iterator()
            while (iterator.hasNext()) {
                for (view1 in childrenByZ[iterator.next()]!!) {
                    (visitor as ViewVisitor).visit(view1, this, parent, useRootReference)
                }
            }
        } else {
            // Plain child-index order.
            for (i in 0 until group.childCount) {
                val subView = group.getChildAt(i)
                (visitor as ViewVisitor).visit(subView, this, parent, useRootReference)
            }
        }
    }

    override fun e(subMenu: o_2): Boolean {
        val window = (a as I_2).l
        val callback = window.callback
        if (callback != null) {
            callback.onMenuOpened(108, subMenu)
        }

        // Always true, even when the window has no callback.
        return true
    }

    override fun onVideoEnded() {
        val activity = a as NativeAiVideoResultActivity
        activity.isVideoPlaying = false
        activity.updatePlayPauseButton()
    }

    override fun getSupportedFeatures2(): Array<out String?> {
        return (a as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(DropDataContentProviderBoundaryInterface::class.java, (a as WebViewProviderFactoryBoundaryInterface).dropDataProvider)
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface::class.java, (a as WebViewProviderFactoryBoundaryInterface).statics)
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface::class.java, (a as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter)
    }

    fun i(runnable: Runnable) {
        try {
            (a as ThreadPoolExecutor).execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Indexes migrations as start version -> (end version -> migration). For example, 1->2 and
     * 1->3 give map[1] = {2, 3}, with end versions sorted by the TreeMap.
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
            // For a duplicate start/end pair, the later migration replaces the earlier one. The
            // toString calls do not change the map.
            if (targetVersionMigrations.containsKey(endVersion)) {
                Objects.toString(targetVersionMigrations[endVersion])
                migration.toString()
            }

            targetVersionMigrations[endVersion] = migration
        }
    }

    fun k(event: TimelineEvent) {
        val manager = (a as TimeLineViewGroup).dataManager
        val timelineListener = (a as TimeLineViewGroup).dragEffectViewCheckedListener
        // The checked listener must itself be a b_2, or the cast throws.
        if (timelineListener != null) {
            (timelineListener as b_2).k(event)
        }
    }

    override fun l(menu: o_2, mode: r_2) {
        (a as i_2).g.removeCallbacksAndMessages(menu)
    }

    fun m(exception: Exception) {
        (a as TransformImageView).o.post(TaskRunnable(
            this,
            exception,
            23
        ))
    }

    fun n(): String {
        return ((a as zzby<*>).get(0) as y).a()
    }

    override fun onAdClicked(placementId: BaseAd) {
        val adapter = a as VungleInterstitialAdapter
        // The listener may be null, and the event is then dropped.
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClicked(adapter)
        }
    }

    override fun onAdEnd(placementId: BaseAd) {
        val adapter = a as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClosed(adapter)
        }
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        val errorObject = VungleMediationAdapter.getAdError(adError)
        errorObject.toString()

        val adapter = a as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdFailedToLoad(adapter, errorObject)
        }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        val errorObject = VungleMediationAdapter.getAdError(adError)
        // Play failures are mapped but not forwarded to the listener.
        errorObject.toString()
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        val adapter = a as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLeftApplication(adapter)
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        val adapter = a as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLoaded(adapter)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
        val adapter = a as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdOpened(adapter)
        }
    }

    override fun onCloseMenu(menu: o_2, allowPostEvent: Boolean) {
        (a as I_2).p(menu)
    }

    override fun onComplete(it: Task<Any?>) {
        val bitmap = a as Bitmap
        // Recycled whatever the task outcome, and the check makes a repeated completion harmless.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    override fun onMenuItemSelected(menu: o_2?, item: MenuItem?): Boolean {
        // Always false, so item selection is never consumed here.
        return false
    }

    override fun onMenuModeChange(menu: o_2) {
        val ics = a as P_2
        val toolbar = ics.a.a
        val callback = ics.b
        // An open overflow menu is closed. Otherwise the menu opens only when onPreparePanel
        // approves it.
        if (toolbar.isOverflowMenuShowing()) {
            callback.onPanelClosed(108, menu)
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    override fun onSuccess(result: Any?) {
        (a as Function1<Any?, Any?>).invoke(result)
    }
}
