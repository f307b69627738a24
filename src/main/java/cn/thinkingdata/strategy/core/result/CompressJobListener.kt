/*
 * Routes each callback to whatever the untyped state and delegate fields hold, so the constructor
 * used must match the callbacks made later. As a job listener, state is a cancellable continuation
 * and delegate is the output File: the end callback or an error event resumes the continuation
 * only while it is still active. As a Maybe observer, state is the atomic disposable slot and
 * delegate is the downstream observer that receives forwarded success, error and completion.
 */
package cn.thinkingdata.strategy.core.result

import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.os.Looper
import android.webkit.WebMessagePort

import androidx.core.util.Pair

import cn.thinkingdata.remoteconfig.task.ItemStatusBinding

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CancellableContinuation

import job.JobInfo
import job.JobListener

import io.reactivex.MaybeObserver

/**
 * Multi-purpose holder whose behaviour depends on [kind]:
 * kind 5 acts as a value pair, kind 6 caches a color filter behind a reusable key.
 */
@Suppress("UNCHECKED_CAST")
class CompressJobListener : JobListener, MaybeObserver<Any> {

    /**
     * Chooses the role that equals, hashCode, toString and the single-int constructor take; 5 and
     * 6 are the only values those branches test.
     */
    @JvmField
    val kind: Int

    /**
     * Second slot: the downstream observer, the output File, the main-thread Handler, the cached
     * filter or the second pair value, depending on the role.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * First slot: the continuation, the AtomicReference handed to onSubscribe, the key binding,
     * the port, a list, or the first pair value.
     */
    @JvmField
    var state: Any? = null

    constructor(kind: Int, state: Any?, delegate: Any?) {
        this.kind = kind
        this.state = state
        this.delegate = delegate
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(port: WebMessagePort) {
        kind = 1
        state = port
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 6 gets a fresh key binding with no cached value; every other kind gets a
        // main-looper Handler and an empty list.
        when (kind) {
            6 -> {
                state = ItemStatusBinding(6)
                delegate = null
            }
            else -> {
                delegate = Handler(Looper.getMainLooper())
                state = ArrayList<Any?>()
            }
        }
    }

    constructor(filter: PorterDuffColorFilter) {
        kind = 6
        state = ItemStatusBinding(6)
        delegate = filter
    }

    companion object {
        @Volatile
        @JvmField
        var instance: CompressJobListener? = null

        @JvmStatic
        fun getInstance(): CompressJobListener {
            // Double-checked locking: the volatile field publishes a fully built instance, and the
            // second null check inside the lock stops two threads from each creating one; the
            // shared instance is kind 0, so it carries the Handler and the list.
            return instance ?: synchronized(CompressJobListener::class.java) {
                instance ?: CompressJobListener(0).also { instance = it }
            }
        }
    }

    /** Updates the lookup key and returns the cached value. */
    fun store(second: Any?, first: Any?): Any? {
        // The same binding object is mutated on every call rather than replaced.
        val binding = state as ItemStatusBinding
        binding.second = second
        binding.first = first
        return delegate
    }

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            5 -> other is Pair<*, *> && other.first == state && other.second == delegate
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            // XOR of both hashes, with 0 for null, so equal values give equal hashes; for example,
            // both null gives 0, and swapped values give the same hash.
            5 -> ((state?.hashCode() ?: 0) xor (delegate?.hashCode() ?: 0))
            else -> super.hashCode()
        }
    }

    override fun onComplete() {
        (delegate as MaybeObserver<Any>).onComplete()
    }

    override fun onError(e: Throwable) {
        (delegate as MaybeObserver<Any>).onError(e)
    }

    override fun onJobEnd(runner: JobInfo) {
        val continuation = state as CancellableContinuation<Unit>
        // Resuming an already resumed or cancelled continuation throws, so after an earlier error
        // event or a cancellation this callback does nothing.
        if (!continuation.isActive) {
            return
        }
        // Success only if the job left a regular file at the output path; a missing file or a
        // directory resumes with an IllegalStateException.
        if ((delegate as File).isFile) {
            continuation.resumeWith(Result.success(Unit))
        } else {
            continuation.resumeWith(Result.failure(IllegalStateException("output not created")))
        }
    }

    override fun onJobEvent(runner: JobInfo, isError: Boolean, value: String) {
        if (isError) {
            val continuation = state as CancellableContinuation<Unit>
            if (continuation.isActive) {
                // On the first error while still active, the job is stopped, its partial output is
                // removed and the coroutine fails with the event text; later error events find it
                // inactive and do nothing.
                runner.stop()
                val output = delegate as File
                // A failed delete is swallowed, so the continuation is still resumed.
                runCatching { output.delete() }
                continuation.resumeWith(Result.failure(IllegalStateException("compress error: $value")))
            }
        }
    }

    override fun onJobProgress(runner: JobInfo, processed: Long, total: Long) {}

    override fun onSubscribe(disposable: Disposable) {
        // Installs the upstream disposable without disposing any previous one; if the reference
        // already holds the disposed marker, the new disposable is disposed at once.
        DisposableHelper.replace(state as AtomicReference<Disposable>, disposable)
    }

    override fun onSuccess(value: Any) {
        (delegate as MaybeObserver<Any>).onSuccess(value)
    }

    override fun toString(): String {
        return when (kind) {
            5 -> "Pair{$state $delegate}"
            else -> super.toString()
        }
    }
}
