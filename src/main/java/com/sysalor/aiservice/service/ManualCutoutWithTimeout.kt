/*
 * Runs a manual cutout of the selected bitmap, guided by the trimap, through LocalRepository's
 * lazy instance, and cancels it with a timeout exception once the configured limit passes.
 */
package com.sysalor.aiservice.service

import android.content.Context
import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.cutout.LocalRepository
import kotlinx.coroutines.withTimeout

suspend fun manualCutoutWithTimeout(
    aiServiceOptions: AiServiceOptions,
    context: Context,
    selectedBitmap: Bitmap,
    trimap: Bitmap
) = withTimeout(aiServiceOptions.timeout) {
    LocalRepository.getLazyInstance().cutoutManual(context, selectedBitmap, trimap)
}
