/*
 * Caps a bitmap at 2000px per side and passes it with the config, options and analysis map to
 * startEnergyService on "v5/upload"; the code matches the convert service line for line.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.EngineRepository
import logging.AiLogger

suspend fun volcEngineImageFlow(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
): AiServiceResultBean {
    // Images larger than 2000px on either side are scaled down before the request is built
    val source = if (bitmap.width <= 2000 && bitmap.height <= 2000) {
        // A 1800x2400 bitmap fails only the height test, yet scaleBitmap still gets the full
        // 2000x2000 bound.
        bitmap
    } else {
        AiLogger.scaleBitmap(bitmap, 2000, 2000)
    }
    return EngineRepository.instance.startEnergyService(
        aiServiceConfig,
        ssAnalysisMap,
        aiServiceOptions,
        "v5/upload",
    ) {
        this.bitmap = source
        config = aiServiceConfig
    }
}
