/*
 * Applies a material as the selected model, then closes the tips dialogs tied to the given host
 * context.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.dialog.TipsDialogManager
import com.sysalor.quickart.ui.model.MaterialBean

private suspend fun NativeAiVideoFragment.selectModelAndDismissTips(
    material: MaterialBean,
    hostContext: Context
) {
    // Exceptions from applying the model still propagate after the dismissal runs.
    try {
        applySelectedModel(material)
    } finally {
        // 无论选择模型是否成功、是否取消，都关闭 TipsDialog
        TipsDialogManager.dismissForContext(hostContext)
    }
}
