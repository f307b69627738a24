/*
 * Routes one DialogInterface.OnDismissListener implementation to one of several screen-specific
 * dismiss handlers, choosing the branch by the integer kind given at construction. The target and
 * extra fields are untyped and are cast inside each branch, so each kind must be paired with the
 * matching object types or the cast throws ClassCastException when the dialog is dismissed. Kinds
 * 0 to 3 and 6 delegate to static handlers on their activities, while kinds 4, 5 and any other
 * value do the work inline.
 */
package com.sysalor.quickart.ui.activity.aieditor

import analytics.AnalyticsLogger
import android.content.Context
import android.content.DialogInterface
import com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity
import com.sysalor.quickart.ui.activity.musicmv.MusicMvCreateActivity
import com.sysalor.quickart.ui.activity.template.LegacyNativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.updateViewPagerInput
import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity
import com.sysalor.quickart.ui.dialog.ProcessDialog
import kotlin.jvm.internal.Ref.BooleanRef

/** Dismiss listener shared by several screens; [kind] selects the handler. */
class DialogDismissListener(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> AIEditorActivity.onProcessDialogDismiss(target as AIEditorActivity, extra as ProcessDialog, dialog)
            1 -> NativeAiVideoResultActivity.onSaveOrShareDismiss(
                target as BooleanRef,
                extra as NativeAiVideoResultActivity,
                dialog,
            )
            2 -> MusicMvCreateActivity.onProcessDialogDismiss(target as MusicMvCreateActivity, extra as ProcessDialog, dialog)
            3 -> LegacyNativeTemplateCreateActivity.onProcessDialogDismiss(target as LegacyNativeTemplateCreateActivity, extra as ProcessDialog, dialog)
            4 -> {
                val activity = target as NativeTemplateCreateActivity
                val dialogBox = extra as ProcessDialog
                // Stops the polling job tied to the process dialog and clears the reference, so no
                // finished or cancelled job handle is left on the activity.
                activity.processPollJob?.cancel()
                activity.processPollJob = null
                // The activity's dialog field is cleared only when it still holds this exact
                // instance (reference identity), so a newer dialog stored before this one finished
                // dismissing is kept.
                if (activity.processDialog === dialogBox) {
                    activity.processDialog = null
                }
            }
            5 -> {
                val confirmed = target as BooleanRef
                val activity = extra as NativeTemplateCreateActivity
                // The BooleanRef is a mutable holder read at dismiss time; only while it is still
                // false is the slide confirmation treated as not confirmed, so the showing flag is
                // reset and the pager input is refreshed.
                if (!confirmed.element) {
                    activity.isSlideConfirmShowing = false
                    activity.updateViewPagerInput()
                }
            }
            6 -> VideoExtendActivity.onProcessDialogDismiss(target as VideoExtendActivity, extra as ProcessDialog, dialog)
            else -> {
                // Any kind not listed above lands here, and the analytics cancel event is logged
                // only if the confirm flag is still false, so dismissals after confirming are not
                // counted.
                val confirmed = target as BooleanRef
                val context = extra as Context
                if (!confirmed.element) {
                    AnalyticsLogger.logEvents(context, "进程上限", "弹窗_取消")
                }
            }
        }
    }
}
