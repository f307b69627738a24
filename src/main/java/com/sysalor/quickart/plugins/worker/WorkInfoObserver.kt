/*
 * Handles WorkInfo updates for one work request and records each state in AiWorkerUtil.workState.
 * On a terminal state it shows a notification and writes log events. It then removes workerId from
 * pendingWorkIds, runs drainQueuedTasks and finally calls removeSelf to detach. On failure it also
 * copies output fields into the shared params map.
 */
package com.sysalor.quickart.plugins.worker

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import com.sysalor.quickart.R
import logging.AiLogger
import java.util.UUID

/**
 * Each branch except ENQUEUED and RUNNING ends by invoking removeSelf. The params map is mutated
 * in place, so its owner sees the new entries.
 */
internal class WorkInfoObserver(
    private val activity: Activity,
    private val workerId: UUID,
    private val removeSelf: () -> Unit,
    private val params: MutableMap<String, String>,
) : Observer<WorkInfo?> {
    override fun onChanged(value: WorkInfo?) {
        // The state is stored before branching, so ENQUEUED and RUNNING only update it. A null
        // value stores null.
        AiWorkerUtil.workState = value?.state

        when (value?.state) {
            WorkInfo.State.ENQUEUED -> {
            }
            WorkInfo.State.RUNNING -> {
            }
            WorkInfo.State.SUCCEEDED -> {
                val noticeStr = activity.resources.getString(2131820810)
                NotificationHelper.showNotification(activity, noticeStr)

                AiLogger.log("aAI内容检测谷歌_正常")
                // Success and failure share this tail: clear currentActivity, drop the pending id,
                // drain the queue, then detach.
                AiWorkerUtil.currentActivity = null
                AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                AiWorkerUtil.drainQueuedTasks(activity)
                removeSelf.invoke()
            }
            WorkInfo.State.FAILED -> {
                // Only an Int value counts. A missing value or another type, such as a Long, falls
                // back to 5410, which is not a sensitive code.
                val errorCode = value.outputData.keyValueMap["errorCode"]?.let { it as? Int } ?: 5410
                // -100 only detaches. It skips the notice, logs, pending-id removal, draining and
                // the currentActivity reset.
                if (errorCode == -100) {
                    removeSelf.invoke()
                    return
                }

                val content = value.outputData.getString("content")
                val md5 = value.outputData.getString("mck_key")
                val downloadUrl = value.outputData.getString("downloadUrl")

                // Missing output values become empty strings rather than being left out.
                params["content"] = content ?: ""
                params["mck_key"] = md5 ?: ""
                params["downloadUrl"] = downloadUrl ?: ""
                val aiType = value.outputData.getString("aiType") ?: ""

                // 71007 counts as sensitive and shows the general sensitive message. 54100 picks
                // the adult-content message.
                val sharkError = errorCode == 54100 || errorCode == 71007
                val isAdultContent = errorCode == 54100

                // When this helper matches, the notification is suppressed, but the block logs
                // below still run.
                val isAiTextToVideo3 = AiWorkerUtil.isTextToVideo3PointsError(errorCode, aiType)
                if (sharkError) { // 敏感内容
                    if (!isAiTextToVideo3) {
                        val noticeStr = if (isAdultContent) {
                            activity.resources.getString(R.string.ai_picture_pornography_and_sensitive_content_failed)
                        } else {
                            activity.resources.getString(R.string.ai_picture_sensitive_content_failed)
                        }
                        NotificationHelper.showNotification(activity, noticeStr)
                    }

                    if (aiType == "aiTextToVideo3") {
                        AiLogger.log("aAI文生视频_成功率_屏蔽")
                    } else if (aiType == "aiImageToVideo3") {
                        AiLogger.log("aAI图生视频_成功率_屏蔽")
                    }
                    AiLogger.log("aAI内容检测谷歌_色情")
                } else {
                    // 未触发敏感
                    val noticeStr = activity.resources.getString(2131820811)
                    NotificationHelper.showNotification(activity, noticeStr)

                    AiLogger.log("aAI内容检测谷歌_正常")
                }

                AiWorkerUtil.currentActivity = null
                AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                AiWorkerUtil.drainQueuedTasks(activity)
                removeSelf.invoke()
            }
            // Cancellation shows no notice and leaves currentActivity unchanged.
            WorkInfo.State.CANCELLED -> {
                AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                AiWorkerUtil.drainQueuedTasks(activity)
                removeSelf.invoke()
            }
            else -> {
                // Reached for a null value or, with WorkManager's enum, BLOCKED.
                if (value == null) {
                    removeSelf.invoke()
                } else {
                    // 其他状态：先清理队列，再按错误码提示
                    AiWorkerUtil.pendingWorkIds.remove(workerId.toString())
                    // Unlike FAILED, this drains the queue before notifying and does not write
                    // output into params.
                    AiWorkerUtil.drainQueuedTasks(activity)

                    // The default here is 10001, so a missing code takes the non-sensitive path.
                    val errorCode = value.outputData.keyValueMap["errorCode"]?.let { it as? Int } ?: 10001
                    val aiType = value.outputData.getString("aiType") ?: ""

                    val sharkError = errorCode == 54100 || errorCode == 71007
                    val isAdultContent = errorCode == 54100

                    val isAiTextToVideo3 = AiWorkerUtil.isTextToVideo3PointsError(errorCode, aiType)
                    if (sharkError) { // 敏感内容
                        if (!isAiTextToVideo3) {
                            val noticeStr = if (isAdultContent) {
                                activity.resources.getString(R.string.ai_picture_pornography_and_sensitive_content_failed)
                            } else {
                                activity.resources.getString(R.string.ai_picture_sensitive_content_failed)
                            }
                            NotificationHelper.showNotification(activity, noticeStr)
                        }

                        if (aiType == "aiTextToVideo3") {
                            AiLogger.log("aAI文生视频_成功率_屏蔽")
                        } else if (aiType == "aiImageToVideo3") {
                            AiLogger.log("aAI图生视频_成功率_屏蔽")
                        }
                        AiLogger.log("aAI内容检测谷歌_色情")
                    } else {
                        // 未触发敏感
                        val noticeStr = activity.resources.getString(2131820811)
                        NotificationHelper.showNotification(activity, noticeStr)

                        AiLogger.log("aAI内容检测谷歌_正常")
                    }

                    // currentActivity is cleared only after the notification.
                    AiWorkerUtil.currentActivity = null
                    removeSelf.invoke()
                }
            }
        }
    }
}
