/*
 * Builds the Intent that opens NativeAiVideoResultActivity, storing each generation parameter as
 * an extra under a fixed string key. createIntentWithOptionalUrl delegates to createIntent with
 * zero width and height and drops the image path when flags has bit 0x10 set: flags 0x11 sends an
 * empty path, while 0x01 keeps it.
 */
package com.sysalor.quickart.ui.activity.aivideo

import android.content.Context
import android.content.Intent

/**
 * 构造进入 [NativeAiVideoResultActivity] 的 Intent。
 */
object NativeAiVideoIntents {
    fun createIntent(
        context: Context,
        studioId: Int,
        prompt: String,
        videoRatio: Double,
        imagePath: String,
        imageWidth: Double,
        imageHeight: Double,
        aiType: String
    ): Intent =
        Intent(context, NativeAiVideoResultActivity::class.java).apply {
            putExtra("studio_id", studioId)
            putExtra("prompt", prompt)
            putExtra("video_ratio", videoRatio)
            putExtra("image_path", imagePath)
            putExtra("image_width", imageWidth)
            putExtra("image_height", imageHeight)
            putExtra("ai_type", aiType)
            // Always put as an empty string by both builders.
            putExtra("download_url", "")
        }

    // flags 的 0x10 位置位时不传图片路径；宽高固定为 0
    fun createIntentWithOptionalUrl(
        context: Context,
        studioId: Int,
        prompt: String,
        videoRatio: Double,
        imagePath: String,
        aiType: String,
        flags: Int
    ): Intent = createIntent(context, studioId, prompt, videoRatio, if ((flags and 0x10) != 0) "" else imagePath, 0.0, 0.0, aiType)
}
