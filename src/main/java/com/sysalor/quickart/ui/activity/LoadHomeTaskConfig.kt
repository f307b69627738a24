package com.sysalor.quickart.ui.activity

import com.sysalor.quickart.ui.activity.points.NativeTaskConfig
import com.sysalor.quickart.ui.activity.points.NativeTaskPointsRepository

private suspend fun loadHomeTaskConfig(): NativeTaskConfig? {
    return try {
        // Any thrown error becomes null, the same as having no config.
        NativeTaskPointsRepository.loadTaskConfig(false)
    } catch (error: Throwable) {
        null
    }
}
