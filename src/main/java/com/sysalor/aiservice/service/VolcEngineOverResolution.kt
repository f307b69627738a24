/*
 * Caps a bitmap at 1000px per side, half the limit used by the convert and image flow services,
 * before sending it to startEnergyService on "v5/upload".
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.EngineRepository
import logging.AiLogger

suspend fun volcEngineOverResolution(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
): AiServiceResultBean {
    // Images larger than 1000px on either side are scaled down before the request is built
    val source = if (bitmap.width <= 1000 && bitmap.height <= 1000) {
        // A 1000x800 image is sent as is, while 1500x900 exceeds on width and goes to
        // scaleBitmap(bitmap, 1000, 1000).
        bitmap
    } else {
        AiLogger.scaleBitmap(bitmap, 1000, 1000)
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
