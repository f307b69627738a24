/*
 * Uses the same 4096-pixel size check and "v5/increase" route as the plain enhance call. The
 * difference is that the bitmap, handler type, config, analysis map and options are wrapped in an
 * EnergySuperEnhanceBody, and the repository's result bean is returned unchanged.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.EngineSubStepRepository
import com.sysalor.aiservice.repository.multipart.energy.EnergySuperEnhanceBody

suspend fun energySupperEnhance(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any>,
    handlerType: String,
): AiServiceResultBean {
    // If either side is over 4096, this returns code 5410 with no upload.
    if (bitmap.width > 4096 || bitmap.height > 4096) {
        return AiServiceResultBean(
            code = 5410,
            message = "width or height > 4096"
        )
    }
    return EngineSubStepRepository.getInstance().startUpload(
        aiServiceConfig,
        ssAnalysisMap,
        aiServiceOptions,
        "v5/increase",
        EnergySuperEnhanceBody(
            bitmap,
            handlerType,
            aiServiceConfig,
            ssAnalysisMap,
            aiServiceOptions
        )
    )
}
