package cn.thinkingdata.remoteconfig.task

import androidx.recyclerview.widget.I0_2

import com.sysalor.quickart.ui.activity.studio.StudioVideoHelper
import com.sysalor.quickart.ui.activity.studio.StudioVideoHolder
import com.sysalor.quickart.view.exo.PlaybackListener

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import kotlin.reflect.KClass

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.g0_2
import kotlinx.serialization.internal.k_2

import observers.ResultObserver

import org.json.JSONObject

import statements.StatementSource

/**
 * As in the other holder classes, a and b hold different kinds of objects depending on the
 * constructor, and each method relies on the matching one.
 */
class e_2 : PlaybackListener, ResultObserver, g0_2 {
    @JvmField
    val b: Any?

    @JvmField
    var a: Any? = null

    constructor(source: StatementSource) {
        this.b = source
    }

    constructor(o: Any?, o1: Any?) {
        a = o
        b = o1
    }

    constructor() {
        b = Any()
    }

    constructor(compute: (KClass<Any>) -> KSerializer<*>?) {
        a = compute
        b = ConcurrentHashMap<Any, Any>()
    }

    override fun pauseVideo() {
    }

    override fun playVideo() {
        val holder = a as I0_2
        (holder as StudioVideoHolder).playing = true
        StudioVideoHelper.updateHolder(holder, b as Runnable)
    }

    /**
     * Returns the cached serializer for the class, computing it on first use.
     */
    override fun c(key: KClass<Any>): KSerializer<*>? {
        val cache = b as ConcurrentHashMap<Any, Any>
        val javaClass = key.java
        var entry = cache[javaClass]
        // Two threads can both compute an entry; putIfAbsent keeps the first one stored, so every
        // caller returns the same cached entry.
        if (entry == null) {
            // A null serializer is also wrapped and cached, so a missing serializer is not looked
            // up again.
            entry = k_2((a as (KClass<Any>) -> KSerializer<*>?).invoke(key))
            val existing = cache.putIfAbsent(javaClass, entry)
            if (existing != null) {
                entry = existing
            }
        }
        return (entry as k_2<*>).a
    }

    /**
     * 加载策略 json
     */
    fun e() {
        // Loads only once; after a success or a fallback, a is non-null and later calls do
        // nothing.
        if ((a as JSONObject?) == null) {
            try {
                val prefs = cn.thinkingdata.remoteconfig.utils.b_2.a().a
                // With no preferences the value is an empty string, which JSONObject rejects, so
                // the fallback path runs.
                val value = if (prefs == null) "" else prefs.getString("td_client_value", "")
                a = JSONObject(value)
            } catch (e: Exception) {
                try {
                    cn.thinkingdata.remoteconfig.utils.b_2.a()
                    val value = if (cn.thinkingdata.remoteconfig.core.e_2.d("").b != null)
                        cn.thinkingdata.remoteconfig.core.e_2.d("").b.getSharedPreferences("td_strategy_sp", 0)
                            .getString("td_client_value", "{}")
                    else "{}"
                    a = JSONObject(value)
                } catch (inner: Exception) {
                    a = JSONObject()
                }
            }
        }
    }

    override fun stopVideo() {
        val holder = a as I0_2
        (holder as StudioVideoHolder).playing = false
        StudioVideoHelper.updateHolder(holder, b as Runnable)
    }

    override fun onComplete() {
        (a as ResultObserver).onComplete()
    }

    override fun onError(e: Throwable) {
        (a as ResultObserver).onError(e)
    }

    override fun onSubscribe(disposable: Disposable) {
        // Only the first disposable is accepted; later ones are disposed.
        DisposableHelper.setOnce(b as AtomicReference<Disposable>, disposable)
    }

    override fun onSuccess(value: Any?) {
        (a as ResultObserver).onSuccess(value)
    }

    companion object {
        @JvmField
        var c: e_2? = null

        @JvmStatic
        fun d(): e_2? {
            // Double-checked creation, but c is not volatile, so another thread may not see the
            // write right away.
            if (c == null) {
                synchronized(e_2::class.java) {
                    if (c == null) {
                        c = e_2()
                    }
                }
            }
            return c
        }
    }
}
