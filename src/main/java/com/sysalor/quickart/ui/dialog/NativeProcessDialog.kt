package com.sysalor.quickart.ui.dialog

import android.content.Context

/**
 * The generation progress dialog under the name its callers use; its steps are
 * NativeProcessDialogStep.
 */
class NativeProcessDialog(context: Context, onConfirm: (() -> Unit)?) : ProcessDialog(context, onConfirm) {
    typealias Step = NativeProcessDialogStep
}
