package com.sysalor.quickart.ui.activity.template

import ai.request.Ready
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import com.sysalor.quickart.plugins.worker.AiWorkerUtil
import com.sysalor.quickart.ui.dialog.ModerationRewriteDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Offers the moderation rewrite dialog for the given studio record while its process dialog is still showing.
 * The moderation-rewrite opening flag is cleared on every path.
 */
private fun NativeTemplateCreateActivity.checkModerationRewrite(studioId: Int, eventContent: String) {
    val activity = this
    lifecycleScope.launch {
        val work = withContext(Dispatchers.IO) { activity.loadStudioRecord(studioId) }
        // Proceed only for a status-7 record that is still the active process studio, so a late
        // result for an older studio cannot open the dialog.
        if (work == null || work.resultStatus != 7 || studioId != activity.activeProcessStudioId) {
            activity.moderationRewriteOpening = false
            return@launch
        }
        val dialog = activity.processDialog
        // Open the dialog only while the process dialog is visible and the activity is resumed and
        // not finishing or destroyed.
        if (dialog == null || !dialog.isShowing || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || activity.isFinishing || activity.isDestroyed) {
            activity.moderationRewriteOpening = false
            return@launch
        }

        // Generated files are kept while the process state is reset.
        activity.resetProcessState(shouldDeleteFiles = false)
        val rewrite = work.moderationRewriteText.ifBlank { eventContent }
        // Only one rewrite retry per record; an empty rewrite text also skips the dialog.
        if (rewrite.isBlank() || work.moderationRetryAttempted) {
            activity.moderationRewriteOpening = false
            return@launch
        }

        // A cost of zero or less is passed as null.
        val costText = work.costPoints.takeIf { it > 0 }?.toString()
        val retryBody = rewrite
        val rewriteDialog = ModerationRewriteDialog.show(
            activity,
            rewrite,
            costText,
            {
                activity.moderationRewriteDialog = null
                activity.moderationRewriteOpening = false
                reportLoadingPage(work, "retry")

                val replaced = AiWorkerUtil.replaceText(work.configJson, retryBody)
                if (replaced !is Ready) {
                    Toast.makeText(activity, R.string.ai_error_invalid, Toast.LENGTH_SHORT).show()
                } else {
                    activity.lifecycleScope.launch {
                        retryModerationFromProcessing(replaced, activity, work, retryBody)
                    }
                }
            },
            {
                activity.moderationRewriteDialog = null
                activity.moderationRewriteOpening = false
                reportLoadingPage(work, "dismiss")
                // With -1 as the active id, a later check for this studio fails the guard above.
                activity.activeProcessStudioId = -1
            },
            { reportLoadingPage(work, null) },
        )
        // Keep the dialog reference only if it actually opened.
        activity.moderationRewriteDialog = rewriteDialog.takeIf { it.isShowing }
        activity.moderationRewriteOpening = false
    }
}

private fun NativeTemplateCreateActivity.resumePendingGeneration() {
    val activity = this
    lifecycleScope.launch {
        activity.startGeneration()
    }
}
