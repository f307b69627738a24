/*
 * One dismiss listener routes dialog closing by kind, and owner and extra change type with it.
 * They are cast unchecked, so a kind paired with the wrong objects throws ClassCastException.
 * Kinds 0 and 1 delegate to each activity's static handler, kind 2 stops progress polling, and any
 * other value restores swiping.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.content.DialogInterface
import com.sysalor.quickart.ui.activity.template.LegacyNativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.NativeTemplateCreateActivity
import com.sysalor.quickart.ui.activity.template.updateSwipeEnabled
import com.sysalor.quickart.ui.dialog.ProcessDialog
import kotlin.jvm.internal.Ref

/** 弹窗关闭回调：按 kind 分派到各页面的关闭处理 */
internal class ProcessDialogDismissListener(
    private val kind: Int,
    private val owner: Any,
    private val extra: Any,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> AIEditorActivity.onProcessDialogDismiss(owner as AIEditorActivity, extra as ProcessDialog, dialog)
            1 -> LegacyNativeTemplateCreateActivity.onProcessDialogDismiss(
                owner as LegacyNativeTemplateCreateActivity,
                extra as ProcessDialog,
                dialog,
            )

            2 -> {
                // 进度弹窗关闭：停止轮询，并清除仍指向该弹窗的引用。
                val activity = owner as NativeTemplateCreateActivity
                val processDialog = extra as ProcessDialog
                // Cancelling stops the poll from acting on a dialog that is gone, and nulling the
                // field records that no poll job is running.
                activity.processPollJob?.cancel()
                activity.processPollJob = null
                // Identity check: if a newer dialog has replaced this one in the field, that newer
                // reference is kept.
                if (activity.processDialog === processDialog) {
                    activity.processDialog = null
                }
            }

            else -> {
                // 滑动确认弹窗关闭且未被处理：恢复滑动状态。
                val handled = owner as Ref.BooleanRef
                val activity = extra as NativeTemplateCreateActivity
                // The BooleanRef is a mutable flag shared with whoever created this listener; once
                // it is true, the swipe state is left as is.
                if (!handled.element) {
                    activity.isSlideConfirmShowing = false
                    activity.updateSwipeEnabled()
                }
            }
        }
    }
}
