package com.sysalor.quickart.ui.activity.musicmv

import android.app.Activity
import android.app.Application
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot
import com.sysalor.quickart.ui.activity.points.NativePointsRepository

/** What the MV submit asks of the points server, the worker queue and the photo cache. */
internal object MusicMvTaskRepository {

    private const val ASSET_PREFIX = "file:///android_asset/"

    /** Points per second of video for the "photo_to_MV" function (negative when unknown). */
    suspend fun fetchUnitPrice(application: Application): Int =
        NativePointsRepository.getRequiredPointsDefault("photo_to_MV")

    suspend fun maxWorkerCount(): Int = AiWorkerUtil.getMaxWorkerCount()

    /** Tasks running or waiting in the studio now. */
    fun processingAndQueueCount(activity: Activity): Int = AiWorkerUtil.countConcurrentTasks(activity)

    /**
     * The local file of the photo the job uses: the user's photo, or the chosen demo copied out
     * of the assets. Null when there is none.
     */
    fun prepareImageFile(application: Application, state: MusicMvUiState): String? {
        val path = when (state.photoSlot) {
            MvPhotoSlot.USER -> state.userPhotoPath
            MvPhotoSlot.DEMO_A -> state.demoAPath
            MvPhotoSlot.DEMO_B -> state.demoBPath
        } ?: return null
        if (!path.startsWith(ASSET_PREFIX)) return path.takeIf { java.io.File(it).isFile }
        return runCatching {
            MusicMvFileCache.copyAssetToCache(application, path.removePrefix(ASSET_PREFIX + "musicmv/")).absolutePath
        }.getOrNull()
    }
}
