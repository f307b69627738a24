/*
 * Holds five untyped fields; its method ignores typeArgumentsSerializers and throws unless [a] is
 * a map, then forwards the looked-up entry to a_2.x.
 */
package androidx.constraintlayout.motion.widget

import kotlin.reflect.KClass

class J_2 {
	@JvmField var a: Any? = null
	@JvmField var b: Any? = null
	@JvmField var c: Any? = null
	@JvmField var d: Any? = null
	@JvmField var e: Any? = null

	constructor()

	constructor(i: Int)

	// Looks up the entry registered for kClass in the map held by [a].
	fun a(kClass: KClass<*>, typeArgumentsSerializers: List<*>) {
		androidx.fragment.app.a_2.x((a as Map<*, *>)[kClass])
	}
}
