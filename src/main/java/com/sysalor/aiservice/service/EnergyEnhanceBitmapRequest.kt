/*
 * Sends a bitmap for enhancement through EngineRepository on the "v3/increase" endpoint, after
 * checking its size. run fails locally, with no network call, when either side is over 4096
 * pixels. Otherwise it wraps the bitmap and the caller's values in EnhanceMultipartImpl and
 * returns the repository's result unchanged.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.energy.EnhanceMultipartImpl
import com.sysalor.aiservice.repository.volcano.EngineRepository

class EnergyEnhanceBitmapRequest(
    private val bitmap: Bitmap,
    private val aiServiceOptions: AiServiceOptions,
    private val handlerType: String,
    private val pointId: String,
    private val consumeType: String
) {

    suspend fun run(): AiServiceResultBean {
        // The limit is inclusive: a 4096x4096 bitmap is sent, while 4097x100 fails.
        return if (bitmap.width > 4096 || bitmap.height > 4096) {
            AiServiceResultBean(ResultCode.failCode(), "width or height > 4096")
        } else EngineRepository.instance.start(
            "v3/increase", aiServiceOptions,
            EnhanceMultipartImpl(bitmap, handlerType, pointId, consumeType, aiServiceOptions)
        )
    }
}
