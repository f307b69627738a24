/*
 * Posts a bitmap to v5/increase, the same endpoint as energyEnhance, but builds the form with
 * EnergySuperEnhanceMultipart. Images with either side over 4096 pixels are rejected locally with
 * code 5410.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.aiservice.repository.multipart.energy.EnergySuperEnhanceMultipart

suspend fun energySupperEnhance(
    bitmap: Bitmap,
    aiServiceConfig: AiServiceConfig,
    aiServiceOptions: AiServiceOptions,
    ssAnalysisMap: Map<String, Any?>,
    handlerType: String,
): AiServiceResultBean {
    // Both sides are checked independently, so 5000x100 is refused even though its height is
    // small, and 4096x4096 is accepted.
    if (bitmap.width > 4096 || bitmap.height > 4096
    ) {
        return AiServiceResultBean(5410, "width or height > 4096")
    }
    return AiServiceRepository.instance.postMultipart(
        aiServiceConfig = aiServiceConfig,
        analysisMap = ssAnalysisMap,
        options = aiServiceOptions,
        serviceFunction = "v5/increase",
        multipartBuilder = EnergySuperEnhanceMultipart(
            bitmap,
            handlerType,
            aiServiceConfig,
            ssAnalysisMap,
            aiServiceOptions,
        )
    )
}
