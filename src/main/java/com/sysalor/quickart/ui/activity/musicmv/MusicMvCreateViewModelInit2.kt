package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.studio.StudioDatabase

internal suspend fun MusicMvCreateViewModel.cleanupOrphans() {
    kotlin.runCatching {
        // Only error-free visible records with an MV task id count as referenced; runCatching
        // catches any exception thrown.
        val referenced = StudioDatabase.queryVisibleRecords(application)
            .asSequence()
            .filter { android.text.TextUtils.isEmpty(it.error) }
            .map { it.id }
            .filter { MusicMvUtils.isMvTaskId(it) }
            .toSet()
        MusicMvFileCache.deleteStaleFiles(application, referenced)
    }.exceptionOrNull()?.message
}
