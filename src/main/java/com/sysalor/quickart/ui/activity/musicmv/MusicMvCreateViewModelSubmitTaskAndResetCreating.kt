/*
 * Submits the creation task for the chosen material, then clears the creating flag even if
 * submission throws.
 */
package com.sysalor.quickart.ui.activity.musicmv

import android.app.Activity
import com.sysalor.quickart.ui.model.MaterialBean

internal suspend fun MusicMvCreateViewModel.submitTaskAndResetCreating(
    activity: Activity,
    tool: MaterialBean,
) {
    try {
        submitTask(activity, tool)
    } finally {
        setCreating(false)
    }
}
