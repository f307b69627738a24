/*
 * Lazily creates a single preferences datastore per delegate using double-checked locking. The
 * volatile field gives a lock-free path once the store exists, and the lock ensures only one
 * thread builds it. Migrations and the file producer get the application context rather than the
 * caller's context.
 */
package androidx.datastore.preferences

import android.content.Context
import delegates.PropertyDelegate
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Delegate class for singleton preferences datastore.
 */
class PreferenceDataStoreSingletonDelegate(
	produceMigrations: (Context) -> List<*>,
	scope: CoroutineScope,
) : PropertyDelegate {
	/**
	 * Volatile, so a store assigned inside the lock is visible to the unsynchronized read in
	 * getValue.
	 */
	@Volatile
	@JvmField
	var e: androidx.datastore.preferences.core.b_2? = null

	@JvmField
	val a: String = "firebase_session_settings"

	@JvmField
	val b: (Context) -> List<*> = produceMigrations

	@JvmField
	val c: CoroutineScope = scope

	// Lock guarding creation of [e].
	@JvmField
	val d: Any = Any()

	/**
	 * Gets the instance of the DataStore.
	 *
	 * @param thisRef must be an instance of [Context]
	 * @param property not used
	 */
	override fun getValue(thisRef: Any, property: KProperty<*>): androidx.datastore.preferences.core.b_2 {
		val context = thisRef as Context
		// Read once into a local, so the null check and the return see the same value.
		val current = e
		if (current != null) {
			return current
		}
		synchronized(d) {
			// Checked again under the lock, because another thread may have created the store
			// while this one waited.
			if (e == null) {
				val applicationContext: Context = context.applicationContext
				e = androidx.datastore.preferences.core.c_2.a(
					b(applicationContext),
					c,
					`PreferenceDataStoreSingletonDelegate$getValue$1$1`(applicationContext, this),
				)
			}
			return e!!
		}
	}
}
