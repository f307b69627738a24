package com.sysalor.quickart.ui.activity.avatar

import android.view.View

/**
 * Button click listener of [NativeAvatarRecognitionDialog]: [kind] 0 only dismisses;
 * any other value passes the selected item to the confirm callback, then dismisses.
 */
class DialogButtonListener(
    val dialog: NativeAvatarRecognitionDialog,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> dialog.dismiss()
            else -> {
                // With no items, indexing would throw, so confirm is skipped but the dialog still
                // dismisses.
                if (dialog.items.isNotEmpty()) {
                    // selectedIndex must be within items; nothing here clamps it.
                    val item = dialog.items[dialog.selectedIndex]
                    dialog.onConfirm(item)
                }
                dialog.dismiss()
            }
        }
    }
}
