package com.sysalor.quickart.ui.activity.videoextend

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Whether the video at the restore path is still on disk. */
private suspend fun checkRestorePathExists(restorePath: String): Boolean =
    withContext(Dispatchers.IO) {
        // File access runs on Dispatchers.IO, so callers can suspend here from the main thread.
        File(restorePath).exists()
    }
