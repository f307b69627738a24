package callback

/** Told of each AI job's state changes (function alias name, state code). */
fun interface AIServiceCallback {
    fun onStateChanged(funName: String, state: String)
}
