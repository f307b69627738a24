/*
 * Bridges a Play services Task to a suspended coroutine by resuming the given continuation when
 * the task settles. onComplete turns a task exception into a failed result, a canceled task into
 * cancelling the coroutine, and any other outcome into success with task.result.
 */
package com.sysalor.quickart.ui.activity.gallery

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation

class TaskContinuationListener(private val continuation: CancellableContinuation<Any?>) :
    OnFailureListener,
    OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        if (exception != null) {
            continuation.resumeWith(Result.failure(exception))
            return
        }

        // The exception is checked first, so cancellation counts only when the task reports no
        // exception; task.result is read only after both checks.
        if (task.isCanceled) {
            continuation.cancel(null)
        } else {
            continuation.resumeWith(Result.success(task.result))
        }
    }

    // A failure resumes the coroutine with the exception
    override fun onFailure(exception: Exception) {
        continuation.resumeWith(Result.failure(exception))
    }
}
