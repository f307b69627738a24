/*
 * Builds the delegate with the default migrations producer and a new scope made from the job
 * SupervisorJob() and dispatcher Dispatchers.IO. Each call creates a separate delegate, scope and job, so the
 * datastore is shared only if the caller keeps one delegate.
 */
package androidx.datastore.preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class a_2 {
	companion object {
		/**
		 * Creates the singleton delegate for the "firebase_session_settings" preferences datastore.
		 */
		@JvmStatic
		fun a(): PreferenceDataStoreSingletonDelegate {
			val produceMigrations = `PreferenceDataStoreDelegateKt$preferencesDataStore$1`.INSTANCE
			val dispatcher = Dispatchers.IO
			val job = SupervisorJob()
			val scope = CoroutineScope(kotlin.coroutines.g_2.c(job, dispatcher))
			return PreferenceDataStoreSingletonDelegate(
				produceMigrations,
				scope,
			)
		}
	}
}
