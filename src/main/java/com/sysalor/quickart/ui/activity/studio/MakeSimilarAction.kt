/*
 * Handles the share panel's make-similar button by choosing a route from the work's paramsJson and
 * modelType. Three kinds of work go straight to NativeMainActivity by work id, and the preview
 * closes at once: those with a non-blank aiModelJson, the two text-to-video types, and those
 * without a positive materialIdInt. Otherwise a waiting dialog is shown and makeSimilar runs on
 * the dialog's scope. makeSimilar closes the waiting dialog when the fetch ends.
 */
package com.sysalor.quickart.ui.activity.studio

import app.analytics.EventTracker
import com.sysalor.quickart.ui.activity.NativeMainActivity
import com.sysalor.quickart.ui.dialog.TipsDialogManager
import kotlinx.coroutines.launch
import org.json.JSONObject

/** @see NativeStudioPreviewDialog.buildShareEntries — 分享面板「做同款」。 */
internal class MakeSimilarAction(private val dialog: NativeStudioPreviewDialog) : () -> Unit {
    override fun invoke() {
        EventTracker.logEvent(dialog.context, "分享页_做同款")
        val work = dialog.currentWork()
        val aiModelJson =
            runCatching {
                JSONObject(work.paramsJson).optString("aiModelJson")
            }.getOrNull()
        if (!aiModelJson.isNullOrBlank()
            || work.modelType == "aiTextToVideoExtend"
            || work.modelType == "aiTextToVideo3"
        ) {
            // 带 aiModelJson 或文生视频类作品：交给 NativeMainActivity 做同款
            NativeMainActivity.launchStudioMakeSimilar(dialog.context, work.id)
            dialog.dismiss()
        } else {
            val materialId =
                runCatching {
                    // Example: a value of 0, a negative value, a missing key or bad JSON all end
                    // up as null after takeIf.
                    JSONObject(work.paramsJson).optInt("materialIdInt", 0)
                }.getOrDefault(0)
                    .takeIf { it > 0 }
            if (materialId == null) {
                // paramsJson 里缺少 materialIdInt：交给 NativeMainActivity 做同款兜底。
                NativeMainActivity.launchStudioMakeSimilar(dialog.context, work.id)
                dialog.dismiss()
            } else {
                // 有 materialId：按 ID 获取完整 MaterialBean，再进制作页。
                // 显示等待弹框，makeSimilar 完成后关闭。
                TipsDialogManager.showTipsDialog(dialog.context, true)
                dialog.scope.launch { dialog.makeSimilar(materialId) }
            }
        }
    }
}
