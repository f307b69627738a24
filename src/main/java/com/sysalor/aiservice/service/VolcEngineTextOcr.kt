package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.EngineRepository

/**
 * Uses startEnergyService02 and "v5/ocr", unlike the other services, and sends the bitmap
 * unscaled.
 */
suspend fun volcEngineTextOcr(
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
    bitmap: Bitmap,
) = EngineRepository.instance.startEnergyService02(
    aiServiceConfig,
    ssAnalysisMap,
    aiServiceOptions,
    "v5/ocr",
) {
    this.bitmap = bitmap
    config = aiServiceConfig
}
