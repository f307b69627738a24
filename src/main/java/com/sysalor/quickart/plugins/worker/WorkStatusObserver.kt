/*
 * Reacts to status updates of one WorkManager job and tears down its bookkeeping once the job
 * ends. Each exit clears the job from AiWorkerUtil's shared tracking (pendingWorkIds, usually
 * currentActivity) and often PointBalanceCache, then drains queued tasks, posts a studio refresh
 * and calls removeSelf so no further updates arrive. On failure the worker's output data picks the
 * outcome: a moderation retry restarted with rewritten content, a rewrite-ready event for the UI,
 * or a notification chosen by error code. Enqueued and running updates are ignored.
 */
package com.sysalor.quickart.plugins.worker

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import app.billing.AppUtils
import ai.request.Ready
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativeModerationRewriteReadyEvent
import com.sysalor.quickart.ui.activity.points.PointBalanceCache
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs
import analytics.AnalyticsLogger
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * requestCode is the key checked in AiWorkerUtil.workIdSet, workerId as a string keys the
 * pending-work and point caches, and params is the task's own mutable map, which the failure path
 * writes results into.
 */
class WorkStatusObserver(
    private val requestCode: Int,
    private val workerId: UUID,
    private val activity: android.app.Activity,
    private val removeSelf: () -> Unit,
    private val params: MutableMap<String, Any?>,
) : Observer<WorkInfo?> {

    override fun onChanged(workInfo: WorkInfo?) {
        // A finished job whose requestCode is still registered takes this generic exit with no
        // notification or result report; removing the code first means a later callback for the
        // same job falls through to the per-state branches below.
        if (workInfo != null && workInfo.state.isFinished && AiWorkerUtil.workIdSet.contains(requestCode)) {
            AiWorkerUtil.workIdSet.remove(requestCode)
            PointBalanceCache.removeTask(workerId.toString())
            AiWorkerUtil.currentActivity = null
            AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
            AiWorkerUtil.drainQueuedTasks(activity)
            AiWorkerUtil.postStudioRefresh()
            removeSelf()
            return
        }
        when (workInfo?.state) {
            WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING -> Unit
            WorkInfo.State.SUCCEEDED -> {
                // Success removes the entry from pendingTasks directly, under the cache object's
                // lock, instead of through removeTask.
                synchronized(PointBalanceCache) {
                    PointBalanceCache.pendingTasks.remove(workerId.toString())
                }
                val noticeStr = activity.resources.getString(R.string.aiDes1)
                NotificationHelper.showNotification(activity, noticeStr)
                AnalyticsLogger.logEvent("aAI内容检测谷歌_正常")
                // Success is reported as status 0 with error code 0, taking aiType from the input
                // params, or empty when it is missing.
                AiWorkerUtil.handleWorkResult(0, 0, params["aiType"]?.toString().orEmpty())
                AiWorkerUtil.currentActivity = null
                AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                AiWorkerUtil.drainQueuedTasks(activity)
                AiWorkerUtil.postStudioRefresh()
                removeSelf()
            }

            WorkInfo.State.FAILED -> {
                val outputData = workInfo.outputData
                PointBalanceCache.removeTask(workerId.toString())
                // keyValueMap holds raw values, so a code stored as anything other than Int, or
                // absent, becomes 5410. A code of -100 detaches after only the point-cache
                // removal, leaving pendingWorkIds, the queue and currentActivity as they are.
                val errorCode = outputData.keyValueMap["errorCode"] as? Int ?: 5410
                if (errorCode == -100) {
                    removeSelf()
                    return
                }
                val content = outputData.getString("content") ?: ""
                val moderationAutoRetry = outputData.keyValueMap["moderationAutoRetry"] as? Boolean ?: false
                val moderationRewriteDecisionPending =
                    outputData.keyValueMap["moderationRewriteDecisionPending"] as? Boolean ?: false
                val moderationRewrittenContent = outputData.getString("moderationRewrittenContent") ?: ""
                // Auto-retry needs both the flag and non-blank rewritten text; the original params
                // are serialized so AppUtils can build the new request from them.
                if (moderationAutoRetry && moderationRewrittenContent.isNotBlank()) {
                    val originJson = AppPrefs.serializeParams(params)
                    val retryRequest = AppUtils.buildModerationRetry(originJson, moderationRewrittenContent)
                    if (retryRequest is Ready) {
                        @Suppress("UNCHECKED_CAST")
                        val retryParams = retryRequest.params as MutableMap<String, Any?>
                        retryParams["moderationRetrySource"] = "auto_buy_source"
                        // A missing studioDataID becomes -1, and the && short-circuit then skips
                        // the database write, so the retry is abandoned.
                        val studioDataID = (params["studioDataID"] as? Number)?.toInt() ?: -1
                        val configUpdated = studioDataID > 0 &&
                            StudioDatabase.updateConfigJson(activity, studioDataID, retryParams)
                        if (configUpdated) {
                            AiWorkerUtil.currentActivity = null
                            AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                            // The retry takes this job's place, so instead of draining the queue
                            // the rewritten request is started or queued directly and the method
                            // returns.
                            AiWorkerUtil.startSubStepWorkerOrQueue(activity, retryParams)
                            AiWorkerUtil.postStudioRefresh()
                            removeSelf()
                            return
                        }
                    }

                    // Reached when the retry cannot be built or saved: params is marked failed
                    // (resultStatus 4, empty resultPath) and copied, so the coroutine works on a
                    // snapshot that the later writes of content, mck_key and downloadUrl do not
                    // reach.
                    params["errorCode"] = errorCode
                    params["resultPath"] = ""
                    params["resultStatus"] = 4
                    val params = HashMap<String, Any?>(params)
                    AiWorkerUtil.ioScope.launch {
                        startSubStepWorkerBlock(params)
                    }
                    val aiType = outputData.getString("aiType")
                    // No return follows, so the decision-pending check and the notification path
                    // below still run for this same failure.
                    AiWorkerUtil.handleWorkResult(
                        4,
                        errorCode,
                        aiType.orEmpty(),
                    )
                }
                // While a rewrite awaits a decision no notification is shown; the event is posted
                // only with a positive studio id and non-blank rewritten text, after cleanup has
                // already run.
                if (moderationRewriteDecisionPending) {
                    val studioDataID = (params["studioDataID"] as? Number)?.toInt() ?: -1
                    AiWorkerUtil.currentActivity = null
                    AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                    AiWorkerUtil.drainQueuedTasks(activity)
                    AiWorkerUtil.postStudioRefresh()
                    if (studioDataID > 0 && moderationRewrittenContent.isNotBlank()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(
                            NativeModerationRewriteReadyEvent(
                                studioId = studioDataID,
                                rewrittenContent = moderationRewrittenContent,
                            )
                        )
                    }
                    removeSelf()
                    return
                }

                val isSensitiveNotice =
                    errorCode == 54100
                val mckKey = outputData.getString("mck_key") ?: ""
                val downloadUrl = outputData.getString("downloadUrl") ?: ""
                // Output fields are copied into params, with empty strings for anything the worker
                // did not set.
                params["content"] = content
                params["mck_key"] = mckKey
                params["downloadUrl"] = downloadUrl
                val aiType = outputData.getString("aiType") ?: ""
                // 54100 and 71007 both count as sensitive but pick different texts: errorCode
                // 71007 with aiType aiImageToVideo3 shows aiDesImageSensitive, then logs the
                // image-to-video blocked event and the content-check event; any other code shows
                // the generic message.
                val isSensitive =
                    errorCode == 54100 ||
                        errorCode == 71007
                val isT2V3 = AiWorkerUtil.isTextToVideo3PointsError(errorCode, aiType)
                if (isSensitive) {
                    // Codes matched by isTextToVideo3PointsError still log analytics but show no
                    // notification.
                    if (!isT2V3) {
                        val noticeStr = if (isSensitiveNotice) {
                            activity.resources.getString(R.string.aiDes2)
                        } else {
                            activity.resources.getString(R.string.aiDesImageSensitive)
                        }
                        noticeStr.let {
                            NotificationHelper.showNotification(activity, it)
                        }
                    }
                    when {
                        aiType == "aiTextToVideo3" -> {
                            AnalyticsLogger.logEvent("aAI文生视频_成功率_屏蔽")
                        }

                        aiType == "aiImageToVideo3" -> {
                            AnalyticsLogger.logEvent("aAI图生视频_成功率_屏蔽")
                        }
                    }
                    AnalyticsLogger.logEvent("aAI内容检测谷歌_色情")
                } else {
                    val noticeStr = activity.resources.getString(2131820831)
                    noticeStr.let {
                        NotificationHelper.showNotification(activity, it)
                    }
                    AnalyticsLogger.logEvent("aAI内容检测谷歌_正常")
                }
                AiWorkerUtil.currentActivity = null
                AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                AiWorkerUtil.drainQueuedTasks(activity)
                AiWorkerUtil.postStudioRefresh()
                removeSelf()
            }

            // Cancellation shows nothing and reports no result, and unlike the other exits it
            // leaves currentActivity unchanged.
            WorkInfo.State.CANCELLED -> {
                PointBalanceCache.removeTask(workerId.toString())
                AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                AiWorkerUtil.drainQueuedTasks(activity)
                AiWorkerUtil.postStudioRefresh()
                removeSelf()
            }

            else -> {
                // Any other non-null state, such as BLOCKED, is handled like a failure, except
                // that cleanup runs before the notification, the default code is 10001 rather than
                // 5410, and PointBalanceCache is not touched.
                if (workInfo != null) {
                    AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                    AiWorkerUtil.drainQueuedTasks(activity)
                    AiWorkerUtil.postStudioRefresh()
                    val outputData = workInfo.outputData
                    val errorCode = outputData.keyValueMap["errorCode"] as? Int ?: 10001
                    val aiType = outputData.getString("aiType") ?: ""
                    val isSensitiveNotice = errorCode == 54100
                    val isSensitive =
                        isSensitiveNotice || errorCode == 71007
                    val isT2V3 = AiWorkerUtil.isTextToVideo3PointsError(errorCode, aiType)
                    if (isSensitive) {
                        if (!isT2V3) {
                            val noticeStr = if (isSensitiveNotice) {
                                activity.resources.getString(R.string.aiDes2)
                            } else {
                                activity.resources.getString(R.string.aiDesImageSensitive)
                            }
                            noticeStr.let {
                                NotificationHelper.showNotification(activity, it)
                            }
                        }
                        when {
                            aiType == "aiTextToVideo3" -> {
                                AnalyticsLogger.logEvent("aAI文生视频_成功率_屏蔽")
                            }

                            aiType == "aiImageToVideo3" -> {
                                AnalyticsLogger.logEvent("aAI图生视频_成功率_屏蔽")
                            }
                        }
                        AnalyticsLogger.logEvent("aAI内容检测谷歌_色情")
                    } else {
                        activity.resources.getString(2131820831).let {
                            NotificationHelper.showNotification(activity, it)
                        }
                        AnalyticsLogger.logEvent("aAI内容检测谷歌_正常")
                    }
                    AiWorkerUtil.currentActivity = null
                    removeSelf()
                } else {
                    // A null workInfo carries nothing to report, so the observer only detaches.
                    removeSelf()
                }
            }
        }
    }
}
