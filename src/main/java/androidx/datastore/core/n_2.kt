/*
 * Unwraps datastore states before passing them downstream. Only an a_2 state emits its value; h
 * and f_2 rethrow their stored exception, and r_2 or any other type throws.
 */
package androidx.datastore.core

import kotlinx.coroutines.flow.FlowCollector

class n_2(@JvmField val a: FlowCollector<Any?>) : FlowCollector<Any?> {
	/**
	 * Emit the current state of the datastore.
	 */
	override suspend fun emit(value: Any?) {
		// A value that is not a q_2 fails this cast before any branch runs.
		val state = value as q_2
		when (state) {
			is h -> throw state.a
			is f_2 -> throw state.a
			is a_2 -> {
				a.emit(state.a)
			}
			is r_2 -> throw IllegalStateException(
				"This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
			)
			else -> throw NoWhenBranchMatchedException()
		}
	}
}
