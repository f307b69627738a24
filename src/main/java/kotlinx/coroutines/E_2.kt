package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Short names for the coroutine builders the app calls from Java and Kotlin. */
object E_2 {
    /** A new job for a scope (one child's failure does not cancel the others). */
    @JvmStatic
    fun c(): CompletableJob = SupervisorJob()

    @JvmStatic
    fun a(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** Runs block in context and returns its result. */
    @JvmStatic
    suspend fun <T> F(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)

    /** Runs block with a time limit; null when it runs out. */
    @JvmStatic
    suspend fun <T> G(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? =
        withTimeoutOrNull(timeMillis, block)

    /** Launches block in scope; a null context or start takes the default. */
    @JvmStatic
    fun u(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        @Suppress("UNUSED_PARAMETER") defaults: Int
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}
