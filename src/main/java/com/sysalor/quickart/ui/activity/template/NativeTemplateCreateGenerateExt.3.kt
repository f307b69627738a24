package com.sysalor.quickart.ui.activity.template

import app.StudioDatabaseJsonDecoder
import com.sysalor.quickart.editor.AIEditorExportUtils
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.activity.studio.StudioDatabase

// 模板生成流程中与 worker 队列、作品库交互的辅助函数。
suspend fun maxWorkerCount() = AiWorkerUtil.getMaxWorkerCount()

fun processingAndQueueCount(activity: NativeTemplateCreateActivity) =
    AiWorkerUtil.countConcurrentTasks(activity)

/**
 * Returns the inserted record's id; the back action remembers only ids above zero.
 */
fun studioIdFor(activity: NativeTemplateCreateActivity, params: Map<String, Any>): Int =
    StudioDatabase.insertRecordFromParams(activity, "", params)

fun loadTemplateProcessWork(activity: NativeTemplateCreateActivity, studioId: Int) =
    StudioDatabaseJsonDecoder.loadStudioRecord(activity, studioId)

suspend fun startGenerationTest() {
    val imagePaths = mutableListOf<String>()
    imagePaths += "/storage/emulated/0/Pictures/1745915839385.png"

    if (imagePaths.isNotEmpty()) {
        AIEditorExportUtils.generationEndFrame(
            imagePaths,
            "8",
            null,
        )
    }
}
