package com.sysalor.quickart.ui.activity.musicmv

import com.sysalor.quickart.ui.activity.studio.StudioDatabase

internal suspend fun MusicMvCreateViewModel.cleanupOrphans() {
    kotlin.runCatching {
        // Only error-free visible music-MV records count as referenced (their photo and song
        // files); runCatching catches any exception thrown.
        val referenced = StudioDatabase.queryVisibleRecords(getApplication())
            .asSequence()
            .filter { it.errorCode == 0 && it.aiType == "aiMusicMv" }
            .flatMap(ReferencedPathsExtractor)
            .toSet()
        MusicMvFileCache.deleteStaleFiles(getApplication(), referenced)
    }.exceptionOrNull()?.message
}
