/*
 * Holds the context, optional name, callback and threading flags used to set up the database.
 */
package app.data

import android.content.Context
import app.billing.DatabaseCallback

class DatabaseConfiguration(
    val context: Context,
    val name: String?,
    val callback: DatabaseCallback,
    val allowMainThreadQueries: Boolean,
    val multiInstance: Boolean
)
