package com.sysalor.quickart.ui.activity.aieditor

import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointBalanceStatus

/**
 * Loads the AI Editor header's point status, including the level.
 */
suspend fun AIEditorActivity.loadPointBalanceStatus(): PointBalanceStatus {
        // Sets includeLevel so the returned status also carries the level for the header.
        return NativePointsRepository.getPointBalanceStatus(refresh = true)
    }
