/*
 * Launches on the host's lifecycle scope and, only when review_app's status is 0, sets it to 1 and
 * shows a claim-success toast.
 */
package com.sysalor.quickart.ui.activity.points

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.R
import kotlinx.coroutines.launch

internal fun NativeSignInDialog.dismissAction() {
    host.lifecycleScope.launch {
        if (PointsTaskRepository.getTaskStatus("review_app") == 0) {
            PointsTaskRepository.updateTaskStatus(1, "review_app")
            Toast.makeText(host, R.string.points_claim_success, Toast.LENGTH_SHORT).show()
        }
    }
}
