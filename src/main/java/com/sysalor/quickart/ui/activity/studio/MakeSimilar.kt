/*
 * This is the suspending step of the make-similar flow. It fetches the material and closes the
 * waiting dialog whether or not one came back. On success it opens the create screen tagged "做同款"
 * and closes the preview.
 */
package com.sysalor.quickart.ui.activity.studio

import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.dialog.TipsDialogManager

/**
 * 按 ID 获取完整材料后，以「做同款」流程启动制作页。
 * 获取失败时只关闭等待弹框。
 */
internal suspend fun NativeStudioPreviewDialog.makeSimilar(materialId: Int) {
    val bean = fetchMakeSimilarMaterial(materialId)
    // 关闭"等待"弹框（若在显示中）
    TipsDialogManager.dismissForContext(context)
    if (bean != null) {
        NativeTemplateCreateActivity.launchMaterialNoList(context, bean, "做同款")
        dismiss()
    }
}
