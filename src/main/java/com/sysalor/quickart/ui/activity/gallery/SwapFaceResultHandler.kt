package com.sysalor.quickart.ui.activity.gallery

import android.app.Activity
import android.content.Intent

/** Records the picked path as recent, returns the chosen face path as the result and closes the screen. */
internal class SwapFaceResultHandler(
    private val activity: NativeSelectPictureActivity,
    private val path: String,
) : (String) -> Unit {
    override fun invoke(facePath: String) {
        // Recents store the picked path, not facePath.
        activity.setRecently(path)
        // Set before finish so the caller receives facePath under result_path.
        activity.setResult(
            Activity.RESULT_OK,
            Intent().putExtra("result_path", facePath)
        )
        activity.finish()
    }
}
