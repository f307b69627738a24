package functions

/** A callback taking one value. */
fun interface Callback {
    fun accept(value: Any?)
}
