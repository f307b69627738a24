/*
 * Runs a task on the main thread the next time its message queue goes idle, or drops it if that
 * has not happened within 5 s. Calls from other threads are first posted to the main looper, so
 * the idle handler is always registered on the main queue. A delayed timeout runnable and a
 * one-shot idle handler race. A shared flag lets only the first one act, so each call ends in
 * either the task or onDiscarded, never both.
 */
package com.sysalor.ad.adbase

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.sysalor.ad.util.adLog
import com.sysalor.ad.util.adLogE

/**
 * 在UI线程空闲时执行任务的执行器
 * 带有5秒超时保护，如果UI线程长时间繁忙则丢弃任务
 */
object IdleTaskExecutor {

    private const val TAG = "IdleTaskExecutor"
    private const val IDLE_TIMEOUT = 5000L // 5秒超时

    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * 在UI线程空闲时执行任务
     * 如果5秒内UI线程仍然繁忙，则丢弃这个任务
     *
     * @param onDiscarded 任务被丢弃时调用
     * @param task 要执行的任务
     */
    fun executeWhenIdle(onDiscarded: (() -> Unit)? = null, task: () -> Unit) {
        // 在UI线程中添加空闲回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addIdleTask(task, onDiscarded)
        } else {
            uiHandler.post {
                addIdleTask(task, onDiscarded)
            }
        }
    }

    private fun addIdleTask(task: () -> Unit, onDiscarded: (() -> Unit)?) {
        // This is the main queue, because addIdleTask only ever runs on the main thread.
        val queue: MessageQueue = Looper.myQueue()

        // 用来标记任务是否已经执行或被丢弃
        var taskExecuted = false

        // 设置5秒超时任务
        val timeoutRunnable = Runnable {
            if (!taskExecuted) {
                taskExecuted = true
                adLogE(TAG, "Task discarded: UI thread busy for more than ${IDLE_TIMEOUT}ms")
                onDiscarded?.invoke()
            }
        }

        uiHandler.postDelayed(timeoutRunnable, IDLE_TIMEOUT)

        // 添加空闲回调
        queue.addIdleHandler {
            // Both closures run on the main thread, so the plain flag needs no synchronisation.
            // Returning false removes this handler even when the timeout already fired.
            if (!taskExecuted) {
                taskExecuted = true

                // 取消超时任务
                uiHandler.removeCallbacks(timeoutRunnable)

                // 在空闲时执行任务
                try {
                    task()
                    adLog(TAG, "Task executed in idle state")
                } catch (t: Throwable) {
                    // Throwable is caught so a failing task does not propagate into the main
                    // looper.
                    adLogE(TAG, "Task execution failed in idle: ${t.message}", t)
                }
            }

            // 返回false表示这个IdleHandler只执行一次
            false
        }
    }


}
