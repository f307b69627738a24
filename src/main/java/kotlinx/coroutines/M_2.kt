package kotlinx.coroutines

/** The dispatcher the app's background work runs on. */
object M_2 {
    @JvmField
    val b: CoroutineDispatcher = Dispatchers.IO
}
