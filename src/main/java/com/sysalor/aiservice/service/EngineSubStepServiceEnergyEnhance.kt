/*
 * Posts a bitmap to the v5/increase endpoint using a form built by EnergyEnhanceMultipart. Images
 * with either side over 4096 pixels are rejected with a local result instead of a network call.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.aiservice.repository.multipart.energy.EnergyEnhanceMultipart

suspend fun energyEnhance(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any?>,
    handlerType: String,
): AiServiceResultBean {
    // A side of exactly 4096 passes. For example, 4096x5000 fails on height and returns 5410
    // without posting.
    if (bitmap.width > 4096 || bitmap.height > 4096) {
        return AiServiceResultBean(5410, "width or height > 4096")
    }
    return AiServiceRepository.instance.postMultipart(
        aiServiceConfig = aiServiceConfig,
        analysisMap = ssAnalysisMap,
        options = aiServiceOptions,
        serviceFunction = "v5/increase",
        multipartBuilder = EnergyEnhanceMultipart(
            bitmap,
            handlerType,
            aiServiceConfig,
            ssAnalysisMap,
            aiServiceOptions,
        )
    )
}
