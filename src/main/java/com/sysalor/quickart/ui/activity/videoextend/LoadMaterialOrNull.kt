/*
 * Loads the extend material on the IO dispatcher, turning any load failure into null.
 */
package com.sysalor.quickart.ui.activity.videoextend

import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The extend material; null if loading failed. */
private suspend fun loadMaterialOrNull(activity: VideoExtendActivity): MaterialBean? =
    withContext(Dispatchers.IO) {
        // Callers must handle null, and the cause of the failure is discarded.
        runCatching { VideoExtendConfig.material(activity) }.getOrNull()
    }
