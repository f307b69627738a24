/*
 * Forwards a dialog's cancel event to one of three handlers picked by kind, casting target to the
 * type that handler expects.
 */
package com.sysalor.quickart.ui.activity.aivideo

import android.content.DialogInterface
import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity
import com.facebook.internal.WebDialog
import kotlin.jvm.internal.Ref

internal class CancelDispatcher(private val target: Any, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        // A target of the wrong type for its kind fails with ClassCastException only when the
        // cancel fires, not at construction.
        when (kind) {
            0 -> NativeAiVideoResultActivity.onSaveOrShareCancel(target as Ref.BooleanRef, dialog)
            1 -> VideoExtendActivity.onDialogCancel(target as VideoExtendActivity, dialog)
            else -> WebDialog.b(target as WebDialog, dialog)
        }
    }
}
