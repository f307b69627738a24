/*
 * Runs message handling one at a time. offer enqueues without suspending and starts at most one
 * consumer coroutine in the scope, which runs consumeMessage on each message in order. When the
 * scope's Job completes, the completion callback runs first. The channel then closes, and every
 * message still queued goes to onUndeliveredElement with the same cause.
 */
package androidx.datastore.core

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch

/**
 * Queues messages on an unbounded channel and hands them one at a time to the consumer.
 */
class SimpleActor(
	scope: CoroutineScope,
	onComplete: (Throwable?) -> Unit,
	onUndeliveredElement: (l_2, Throwable?) -> Unit,
	consumeMessage: suspend (l_2) -> Unit,
) {

	@JvmField
	val a: CoroutineScope = scope

	@JvmField
	val b: suspend (l_2) -> Unit = consumeMessage

	@JvmField
	val c: Channel<l_2> = Channel(capacity = Channel.UNLIMITED)

	// Number of offered messages that have not been consumed yet.
	@JvmField
	val d: AtomicInteger = AtomicInteger(0)

	init {
		// If the scope has no Job, no cleanup is registered.
		scope.coroutineContext[Job]?.invokeOnCompletion { ex ->
			onComplete(ex)
			c.close(ex)
			while (true) {
				val message = c.tryReceive().getOrNull() ?: break
				onUndeliveredElement(message, ex)
			}
		}
	}

	fun offer(msg: l_2) {
		val result = c.trySend(msg)
		// After the scope's Job ends, offer throws the close cause, or ClosedSendChannelException
		// if the Job ended normally.
		if (result.isClosed) {
			throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
		}
		check(result.isSuccess)
		// Only the first pending message starts a consumer; it drains until the count reaches zero.
		if (d.getAndIncrement() == 0) {
			a.launch {
				do {
					// Example: if three offers arrive before the consumer runs, d is 3. The loop
					// consumes three messages, d drops to 0, and the coroutine ends; the next
					// offer starts a new one.
					b(c.receive())
				} while (d.decrementAndGet() != 0)
			}
		}
	}
}
