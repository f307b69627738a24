/*
 * Routes clicks in the generation details dialog by action code. Codes 0 and unknown codes close
 * the dialog, and 1 copies the work's prompt. Code 2 logs an event, then either reopens a video
 * flow or asks the owner to retry. The dialog's work, flags and callbacks are read at click time
 * rather than captured.
 */
package com.sysalor.quickart.ui.activity.studio

import app.common.AbstractEncoder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.work.impl.model.e_2
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.NativeMainLauncher
import com.sysalor.quickart.ui.activity.videoextend.VideoExtendActivity

class StudioDialogClickListener(
    private val owner: NativeGenerationDetailsDialog,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.dismiss()
            // 复制提示词到剪贴板
            1 -> {
                val clipboard =
                    owner.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // The toast appears only when a ClipboardManager was obtained; otherwise the click
                // does nothing.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText(
                            owner.context.getString(R.string.anal_homepage),
                            owner.work.content,
                        ),
                    )
                    Toast.makeText(
                        owner.context,
                        R.string.anal_phone_12,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            // 编辑并重新生成
            2 -> {
                val work = owner.work
                val resultType = e_2.C(work.aiType, work.configJson)
                // The event is logged before any dismissal or navigation, so every edit click is
                // recorded whichever branch follows.
                AbstractEncoder.logEvent(
                    "result_action",
                    mapOf(
                        "page" to "结果弹窗",
                        "action" to "编辑并重新生成",
                        "result_type" to resultType,
                    ),
                )
                val isVideoExtendFlow = owner.isVideoExtend
                // The video-extend flag alone is enough to choose the video path. Otherwise the
                // result of e_2.s on the work's aiType and configJson decides.
                val isVideoResult = isVideoExtendFlow ||
                    e_2.s(work.aiType, work.configJson)
                if (isVideoResult) {
                    owner.dismiss()
                    // onConfirm and onRetry are nullable, and an unset callback is simply skipped.
                    owner.onConfirm?.invoke()
                    if (isVideoExtendFlow) {
                        val materialPath = owner.extendSourcePath
                        // With a blank source path the dialog still closes and onConfirm still
                        // runs, but no activity is started.
                        if (!materialPath.isBlank()) {
                            val ctx = owner.context
                            val restorePrompt = work.content
                            Intent(ctx, VideoExtendActivity::class.java).apply {
                                // CLEAR_TOP together with SINGLE_TOP reuses an existing
                                // VideoExtendActivity in the task and drops the activities above
                                // it, instead of stacking a new copy.
                                addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                                )
                                putExtra("video_extend_source", "结果弹窗")
                                if (!materialPath.isBlank()) {
                                    putExtra("video_extend_restore_source_path", materialPath)
                                }
                                // A blank prompt is left out, so the receiver sees no restore
                                // prompt extra.
                                if (!restorePrompt.isBlank()) {
                                    putExtra("video_extend_restore_prompt", restorePrompt)
                                }
                            }.also { ctx.startActivity(it) }
                        }
                    } else {
                        NativeMainLauncher.startNativeMainForStudio(owner.context, work.id)
                    }
                } else {
                    owner.dismiss()
                    owner.onRetry?.invoke()
                }
            }

            else -> owner.dismiss()
        }
    }
}
