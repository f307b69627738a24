package com.sysalor.quickart.ui.activity.musicmv

import android.app.Activity
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.ui.model.MaterialBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Inserts the MV job as a studio record and, on success, starts its worker with the
 * merged [params] map and posts a studio refresh event.
 * Returns the inserted `studioDataID` (non-positive on insert failure) and whether the worker started.
 */
internal suspend fun MusicMvCreateViewModel.submitStudioRecord(
    params: MutableMap<String, Any>,
    activity: Activity,
    material: MaterialBean,
): Pair<Int, Boolean> {
    val studioDataId = withContext(Dispatchers.IO) {
        StudioDatabase.insertRecord(
            getApplication(),
            params,
            durationSeconds.toString(),
            MusicMvUtils.resolveCoverUrl(material)
        )
    }
    // On insert failure no worker starts and no refresh event is posted.
    if (studioDataId <= 0) return Pair(studioDataId, false)
    // Written into the caller's map before the worker starts so the worker receives the record ID.
    params["studioDataID"] = studioDataId
    val startedOk = AiWorkerUtil.startSubStepWorkerOrQueue(activity, params)
    // Posted even when the worker failed to start.
    EventBus.getDefault().post(NativeStudioRefreshEvent())
    return Pair(studioDataId, startedOk)
}
