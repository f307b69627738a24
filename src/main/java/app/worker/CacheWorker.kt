/*
 * Hosts several unrelated callback roles in one class, chosen by which constructor built the
 * instance; `state` and `target` are untyped slots that each method casts to what its role
 * expects, so calling a method on an instance built for another role fails with
 * ClassCastException. The no-argument constructor starts a named HandlerThread with a Handler and
 * schedules a DelayedTask. The function constructor memoises serializer lookups in `a`. `b`
 * collects emoji spans that `getResult` hands back. The job callbacks resume the object in
 * `state`. `onError` and `onSuccess` forward to `target`, and `finalize` stops the kind-0 thread.
 */
package app.worker

import scheduling.DelayedTask

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

import androidx.emoji2.text.n_2
import androidx.emoji2.text.x_2
import androidx.emoji2.text.y

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

import kotlin.Result
import kotlin.Unit
import kotlin.reflect.KClass

import kotlinx.coroutines.j_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.U_2
import kotlinx.serialization.internal.V_2
import kotlinx.serialization.internal.r_2

import jobs.JobListener
import jobs.JobInfo

import listeners.CropClickListener
import listeners.ContinuationTaskListener

// [kind] selects the role: 0 owns a HandlerThread, 5 caches serializers.
class CacheWorker(
    @JvmField val kind: Int,
    @JvmField var state: Any?,
    @JvmField var target: Any?,
) : n_2, JobListener, ContinuationTaskListener, V_2 {

    /**
     * Names each thread from the shared counter: the first instance gets "msgrecv1" and the next
     * "msgrecv2", because threadCount starts at 1 and is bumped once per instance.
     */
    constructor() : this(kind = 0, state = null, target = null) {
        var processName: String? = "msgrecv"
        if (TextUtils.isEmpty(processName)) processName = "SyncThread"
        val threadName: String
        // Reading and incrementing threadCount under the class lock keeps two constructors running
        // at once from building the same thread name.
        synchronized(CacheWorker::class.java) {
            threadName = processName + threadCount
            val thread = HandlerThread(threadName, -19)
            state = thread
            // The thread must be started before `thread.looper` is read; HandlerThread's getLooper
            // waits until a started thread has prepared its looper.
            thread.start()
            val handler = Handler(thread.looper)
            target = handler

            Handler(Looper.getMainLooper())
            threadCount++

            val idleRunnable = DelayedTask()
            idleRunnable.handler = handler
            idleRunnable.delayMillis = 5000
            // The task is posted on the new thread's handler with a 5000 ms delay and also keeps
            // that handler and delay in its own fields.
            handler.postDelayed(idleRunnable, 5000)
        }
    }

    /**
     * Kind 5: `state` holds the factory that builds serializers on a cache miss, and `target`
     * holds the per-class cache container.
     */
    constructor(compute: Function2<*, *, *>) : this(kind = 5, state = compute, target = r_2())

    /**
     * Finds the cache for the class in `target`, then the entry for the type-argument list; on a
     * miss it computes one, and when putIfAbsent returns an existing value another caller stored
     * first, so both callers return that same Result.
     */
    override fun a(key: KClass<*>, types: ArrayList<*>): Result<KSerializer<*>?> {
        val cls = androidx.work.impl.model.e_2.o(key)
        val caches = ((target as r_2).get(cls) as U_2).a
        var value = caches[types]
        if (value == null) {
            // runCatching turns an exception from the factory into Result.failure, so a failed
            // lookup is cached and returned like a success instead of being rethrown.
            val newValue = runCatching { (state as Function2<KClass<*>, ArrayList<*>, KSerializer<*>?>)(key, types) }
            value = caches.putIfAbsent(types, newValue)
                ?: newValue
        }
        return value as Result<KSerializer<*>?>
    }

    /**
     * Skips spans for emoji whose flag bit 0x4 is set, e.g. c = 5 (binary 101) adds nothing while
     * c = 3 adds a span; either way it returns true.
     */
    override fun b(sequence: CharSequence, start: Int, end: Int, emoji: androidx.emoji2.text.w_2): Boolean {

        if ((emoji.c and 0x4) > 0) {
            return true
        }

        if (state == null)
            // Built lazily on the first span: a Spannable input is wrapped directly, while other
            // text is first copied into a SpannableString.
            state = y(if (sequence is Spannable) sequence else SpannableString(sequence))

        val imageSpan = x_2(emoji)

        (state as y).setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    @Throws(Throwable::class)
    fun finalize() {
        // Only kind 0 owns a thread; clearing `state` after quit makes a second call do nothing.
        when (kind) {
            0 -> if (state != null && (state as HandlerThread).isAlive) {
                (state as HandlerThread).quit()
                state = null
            }

            else -> {}
        }
    }

    /**
     * Returns the spannable built by `b`, or null when `b` never added a span.
     */
    override fun getResult(): Any? {
        return state as y?
    }

    override fun onError(e: Throwable) {
        (target as CropClickListener).onError(e)
    }

    /**
     * Acts only on error events; the isActive check means the runner is cancelled and the failure
     * delivered at most once.
     */
    override fun onJobEvent(runner: JobInfo, isError: Boolean, value: String) {
        if (isError) {
            val cont = state as j_2<Unit>
            if (cont.isActive) {
                runner.cancel()
                cont.resumeWith(Result.failure(IllegalStateException(androidx.privacysandbox.ads.adservices.java.internal.a_2.B("merge error: ", value))))
            }
        }
    }

    override fun onJobProgress(runner: JobInfo, progress: Long, max: Long) {}

    /**
     * Succeeds only when the output path in `target` exists as a regular file after the job ends.
     */
    override fun onJobEnd(runner: JobInfo) {
        val cont = state as j_2<Unit>
        if (!cont.isActive) return
        val output = target as File
        if (output.isFile) {
            cont.resumeWith(Result.success(Unit))
        } else {
            cont.resumeWith(Result.failure(IllegalStateException("output not created")))
        }
    }


    /**
     * RxJava's replace stores the new disposable without disposing the previous one; if the
     * reference is already disposed, the new one is disposed instead.
     */
    override fun onSubscribe(disposable: Disposable) {
        DisposableHelper.replace(state as AtomicReference<Disposable>, disposable)
    }

    override fun onSuccess(value: Any?) {
        (target as CropClickListener).onSuccess(value)
    }

    companion object {
        /**
         * Shared by all instances and changed only inside the constructor's class lock.
         */
        @JvmField
        var threadCount = 1
    }
}
