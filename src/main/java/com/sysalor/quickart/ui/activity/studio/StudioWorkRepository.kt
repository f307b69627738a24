package com.sysalor.quickart.ui.activity.studio

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The preview's access to the studio records. */
object StudioWorkRepository {

    /** Clears the new badge of the work whose result or preview is [path]. */
    suspend fun markRead(context: Context, path: String) = withContext(Dispatchers.IO) {
        StudioDbHelper.markNotNew(context, path)
    }
}
