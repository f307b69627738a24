package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.EngineRepository

/**
 * Uses startEnergyServiceWithoutDownload and "v5/ocr", unlike the other services, and sends the bitmap
 * unscaled.
 */
suspend fun volcEngineTextOcr(
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
    bitmap: Bitmap,
) = EngineRepository.instance.startEnergyServiceWithoutDownload(
    aiServiceConfig,
    ssAnalysisMap,
    aiServiceOptions,
    "v5/ocr",
) {
    this.bitmap = bitmap
    config = aiServiceConfig
}
