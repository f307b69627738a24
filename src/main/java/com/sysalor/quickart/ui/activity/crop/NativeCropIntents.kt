/*
 * Builds explicit intents that start NativeCropActivity and pack the crop inputs into string-keyed
 * extras, so the activity must read these same keys.
 */
package com.sysalor.quickart.ui.activity.crop

import android.content.Context
import android.content.Intent

internal object NativeCropIntents {

    fun createCropIntent(
        context: Context,
        firstPath: String,
        secondPath: String,
        firstScale: Float,
        secondScale: Float,
        index: Int,
        comeInAlbum: Boolean
    ): Intent {
        return Intent(context, NativeCropActivity::class.java).apply {
            putExtra("first_path", firstPath)
            putExtra("second_path", secondPath)
            putExtra("first_scale", firstScale)
            putExtra("second_scale", secondScale)
            putExtra("index", index)
            putExtra("come_in_album", comeInAlbum)
        }
    }

    /**
     * Sets only first_path, first_scale and ratio; second_path, second_scale, index and
     * come_in_album are left off this intent.
     */
    fun createRatioCropIntent(
        context: Context,
        sourcePath: String,
        ratio: String
    ): Intent {
        return Intent(context, NativeCropActivity::class.java).apply {
            putExtra("first_path", sourcePath)
            // first_scale holds the ratio string after NativeCropActivity.parseRatio converts it,
            // and the raw string is also kept under ratio.
            putExtra("first_scale", NativeCropActivity.parseRatio(ratio))
            putExtra("ratio", ratio)
        }
    }
}
