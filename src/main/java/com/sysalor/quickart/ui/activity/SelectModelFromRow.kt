/*
 * Applies a model picked from a row; the finally block dismisses the progress dialog for the given
 * context even if applying throws or is cancelled.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import com.sysalor.quickart.ui.dialog.ProgressDialogManager
import com.sysalor.quickart.ui.model.MaterialBean

private suspend fun NativeAiVideoFragment.selectModelFromRow(model: MaterialBean, context: Context) {
    try {
        applySelectedModel(model)
    } finally {
        ProgressDialogManager.dismissDialog(context)
    }
}
