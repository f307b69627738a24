/*
 * Reads a cropped image back from disk. runCatching turns any thrown exception into null, the same
 * result decodeFile gives for an unreadable file.
 */
package com.sysalor.quickart.ui.activity.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Decodes the saved cropped image for a fusion slot, returning `null` when decoding fails.
 */
internal class FusionCroppedDecoder(private val path: String) {
    suspend operator fun invoke(scope: CoroutineScope): Bitmap? = runCatching {
        BitmapFactory.decodeFile(path)
    }.getOrNull()
}
