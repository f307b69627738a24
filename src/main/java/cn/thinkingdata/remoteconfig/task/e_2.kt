/*
 * Serves either as a MaybeObserver that forwards events to the delegate in a while b holds the
 * subscription, or as a holder of strategy JSON. In the second role, reached through the lazily
 * built shared instance, e() loads the JSON into a from shared preferences.
 */
package cn.thinkingdata.remoteconfig.task

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper

import java.util.concurrent.atomic.AtomicReference

import io.reactivex.MaybeObserver

import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class e_2 : MaybeObserver<Any> {
    @JvmField
    val b: Any?

    @JvmField
    var a: Any? = null

    constructor(o: Any?, o1: Any?) {
        a = o
        b = o1
    }

    /**
     * Leaves a null so that e() loads it, and b is a plain object here, so onSubscribe on this
     * instance fails its cast.
     */
    constructor() {
        b = Any()
    }

    /**
     * 加载策略 json
     */
    fun e() {
        // Loads only while a is null, and once a is set it is never reloaded.
        if ((a as JSONObject?) == null) {
            try {
                val prefs = cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance().preferences
                // An empty string makes JSONObject throw, so a missing preferences store goes to
                // the fallback below.
                val value = if (prefs == null) "" else prefs.getString("td_client_value", "")
                a = JSONObject(value)
            } catch (e: Exception) {
                try {
                    cn.thinkingdata.remoteconfig.utils.SharedPrefsStore.getInstance()
                    val value = if (cn.thinkingdata.remoteconfig.core.RemoteConfigClient.getClient("").context != null)
                        cn.thinkingdata.remoteconfig.core.RemoteConfigClient.getClient("").context.getSharedPreferences("td_strategy_sp", android.content.Context.MODE_PRIVATE)
                            .getString("td_client_value", "{}")
                    else "{}"
                    a = JSONObject(value)
                } catch (inner: Exception) {
                    // Any failure ends with an empty object, so a is non-null after e() returns.
                    a = JSONObject()
                }
            }
        }
    }

    override fun onComplete() {
        (a as MaybeObserver<Any>).onComplete()
    }

    override fun onError(e: Throwable) {
        (a as MaybeObserver<Any>).onError(e)
    }

    override fun onSubscribe(disposable: Disposable) {
        DisposableHelper.setOnce(b as AtomicReference<Disposable>, disposable)
    }

    override fun onSuccess(value: Any) {
        (a as MaybeObserver<Any>).onSuccess(value)
    }

    companion object {
        @JvmField
        var c: e_2? = null

        @JvmStatic
        fun d(): e_2? {
            if (c == null) {
                synchronized(e_2::class.java) {
                    // Checked again under the class lock so that a thread that waited does not
                    // build a second instance.
                    if (c == null) {
                        c = e_2()
                    }
                }
            }
            return c
        }
    }
}
