/*
 * Forwards the bitmap unscaled to startEnergyService on "v5/upload" and returns that call's
 * result.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.EngineRepository

suspend fun volcEngineEnhance(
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
    // The trailing block fills the request with the bitmap and the same config passed as the first
    // argument.
    this.bitmap = bitmap
    config = aiServiceConfig
}
