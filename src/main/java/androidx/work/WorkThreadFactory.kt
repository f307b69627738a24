package androidx.work

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the threads of AppUtils.createDefaultExecutor: "WM.task-N" for the task executor,
 * "androidx.work-N" otherwise.
 */
class WorkThreadFactory(private val isTaskExecutor: Boolean) : ThreadFactory {
    private val threadCount = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        val prefix = if (isTaskExecutor) "WM.task-" else "androidx.work-"
        return Thread(runnable, prefix + threadCount.incrementAndGet())
    }
}
