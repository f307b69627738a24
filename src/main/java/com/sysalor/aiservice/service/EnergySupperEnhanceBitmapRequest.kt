/*
 * Sends a bitmap on the same "v3/increase" endpoint as the plain enhance request, but builds the
 * body with EnhanceSupperMultipartImpl. Bitmaps over 4096 pixels on either side get a local
 * failure with no network call.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.energy.EnhanceSupperMultipartImpl
import com.sysalor.aiservice.repository.volcano.EngineRepository

class EnergySupperEnhanceBitmapRequest(
    private val bitmap: Bitmap,
    private val aiServiceOptions: AiServiceOptions,
    private val handlerType: String,
    private val pointId: String,
    private val consumeType: String
) {

    suspend fun run(): AiServiceResultBean {
        // The check uses the bitmap's current width and height; exactly 4096 is allowed.
        return if (bitmap.width > 4096 || bitmap.height > 4096) {
            AiServiceResultBean(ResultCode.failCode(), "width or height > 4096")
        } else EngineRepository.instance.start(
            "v3/increase", aiServiceOptions,
            EnhanceSupperMultipartImpl(bitmap, handlerType, pointId, consumeType, aiServiceOptions)
        )
    }
}
