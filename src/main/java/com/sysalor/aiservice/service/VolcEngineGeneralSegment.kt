/*
 * Sends the bitmap, with no size cap, to startEnergyService on "v5/upload" and returns that call's
 * result.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.EngineRepository

suspend fun volcEngineGeneralSegment(
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
    bitmap: Bitmap,
) = EngineRepository.instance.startEnergyService(
    aiServiceConfig,
    ssAnalysisMap,
    aiServiceOptions,
    "v5/upload",
) {
    // Unlike the convert, image flow and over-resolution services, nothing is scaled here, so
    // large bitmaps are attached at full size.
    this.bitmap = bitmap
    config = aiServiceConfig
}
