/*
 * Supplies a shared c_2 instance and a factory that wraps the migrations in a single init task,
 * then passes that task to p_2 with the file producer, an IndexedHandler(23) and the scope.
 */
package androidx.datastore.core

import handlers.IndexedHandler
import kotlinx.coroutines.CoroutineScope

abstract class d {
	companion object {
		@JvmField
		val a: c_2 = c_2()

		@JvmStatic
		fun a(migrations: List<*>, scope: CoroutineScope, produceFile: Function0<*>): p_2 {
			val handler = IndexedHandler(23)
			val initTasks = listOf(`DataMigrationInitializer$Companion$getInitializer$1`(migrations, null))
			return p_2(produceFile, initTasks, handler, scope)
		}
	}
}
