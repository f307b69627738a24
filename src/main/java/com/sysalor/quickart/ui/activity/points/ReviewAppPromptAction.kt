/*
 * Marks the review_app task as done and shows a redirect toast, but only while its stored status
 * is 0. The work runs in a coroutine on the dialog host's lifecycle scope.
 */
package com.sysalor.quickart.ui.activity.points

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import kotlinx.coroutines.launch

internal class ReviewAppPromptAction(
    private val dialog: NativeSignInDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.host.lifecycleScope.launch {
            // Once the status has been updated to 1, later invocations skip both the update and
            // the toast.
            if (PointsTaskRepository.getTaskStatus("review_app") == 0) {
                PointsTaskRepository.updateTaskStatus(
                    1,
                    "review_app"
                )
                Toast.makeText(
                    dialog.host,
                    R.string.vip_review_redirect_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
