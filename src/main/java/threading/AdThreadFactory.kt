package threading

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names its threads "<kind>-<n>" and makes them daemon threads, so they never hold the process. */
class AdThreadFactory(private val kind: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(r: Runnable): Thread =
        Thread(r, "app-pool-$kind-${count.incrementAndGet()}").apply { isDaemon = true }
}
