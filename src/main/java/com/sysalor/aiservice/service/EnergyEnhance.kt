/*
 * Rejects a bitmap larger than 4096 pixels on either side. Otherwise it sends the bitmap to the
 * shared upload repository as an enhance request on the "v5/increase" route and returns the
 * repository's result bean.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.EngineSubStepRepository
import com.sysalor.aiservice.repository.multipart.energy.EnhanceBitmapMultipart

suspend fun energyEnhance(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, @JvmSuppressWildcards Any>,
    handlerType : String,
): AiServiceResultBean {
    // Exactly 4096 passes, but 4096x5000 fails. Either way the check runs before any multipart is
    // built or upload starts.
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
        EnhanceBitmapMultipart(bitmap, handlerType, aiServiceConfig, ssAnalysisMap, aiServiceOptions)
    )
}
