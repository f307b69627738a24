/*
 * Caps a bitmap at 2000px per side, then hands it with the config, options and analysis map to
 * startEnergyService on "v5/upload", returning that call's result.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.EngineRepository
import logging.AiLogger

suspend fun volcEngineConvert(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
): AiServiceResultBean {
    // Images larger than 2000px on either side are scaled down before the request is built
    val source = if (bitmap.width <= 2000 && bitmap.height <= 2000) {
        // Both limits are inclusive, so 2000x2000 passes unchanged, while 3000x1500 fails the
        // width test and is scaled.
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
        // The block attaches source, not the raw bitmap.
        this.bitmap = source
        config = aiServiceConfig
    }
}
