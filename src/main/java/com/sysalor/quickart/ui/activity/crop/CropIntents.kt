/*
 * Builds launch intents for NativeCropActivity and clears stored crop slots. The dual intent
 * passes two paths and scales with an index and album flag. The ratio intent turns a "w:h" string
 * into one scale and also carries the raw ratio and the slot key.
 */
package com.sysalor.quickart.ui.activity.crop

import android.content.Context
import android.content.Intent
import app.common.AbstractEncoder

/**
 * A blank key returns at once; otherwise the two suffixed keys are removed, e.g. "avatar" gives
 * "avatar_first" and "avatar_second".
 */
fun clearSlotPaths(slotKey: String) {
    if (slotKey.isBlank()) return
    AbstractEncoder.removeCropSlot("${slotKey}_first")
    AbstractEncoder.removeCropSlot("${slotKey}_second")
}

/**
 * Values go into the extras unchanged, with no checks.
 */
fun createDualCropIntent(
    context: Context,
    firstPath: String,
    secondPath: String,
    firstScale: Float,
    secondScale: Float,
    index: Int,
    fromAlbum: Boolean,
): Intent =
    Intent(context, NativeCropActivity::class.java).apply {
        putExtra("first_path", firstPath)
        putExtra("second_path", secondPath)
        putExtra("first_scale", firstScale)
        putExtra("second_scale", secondScale)
        putExtra("index", index)
        putExtra("come_in_album", fromAlbum)
    }

fun createRatioCropIntent(
    context: Context,
    sourcePath: String,
    ratio: String,
    slotKey: String,
): Intent =
    Intent(context, NativeCropActivity::class.java).apply {
        putExtra("first_path", sourcePath)
        // "w:h" -> w / h; falls back to 1 for malformed or non-positive parts.
        val parts = ratio.split(":")
        var firstScale = 1.0f
        // Examples: "16:9" gives 1.777…; "3:0" and "4:3:2" keep 1.0.
        if (parts.size == 2) {
            val width = parts[0].toFloatOrNull()
            val height = parts[1].toFloatOrNull()
            if (width != null && height != null && width > 0f && height > 0f) {
                firstScale = width / height
            }
        }
        putExtra("first_scale", firstScale)
        // The raw ratio is sent along with the parsed scale, so the receiver still sees the
        // original string when the scale fell back to 1.
        putExtra("ratio", ratio)
        putExtra("crop_slot_key", slotKey)
    }
