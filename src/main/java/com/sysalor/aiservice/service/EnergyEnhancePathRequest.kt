/*
 * Sends an image file for enhancement on "v3/increase", after reading only its dimensions from the
 * path. run returns a local failure when a side exceeds 4096 pixels. Otherwise
 * EnhancePathMultipartImpl builds the request body from the path, and the repository's result is
 * returned.
 */
package com.sysalor.aiservice.service

import android.graphics.BitmapFactory
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.energy.EnhancePathMultipartImpl
import com.sysalor.aiservice.repository.volcano.EngineRepository

class EnergyEnhancePathRequest(
    private val path: String,
    private val aiServiceOptions: AiServiceOptions,
    private val handlerType: String,
    private val pointId: String,
    private val consumeType: String
) {

    suspend fun run(): AiServiceResultBean {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(
            path,
            options
        )
        // If the file cannot be decoded, BitmapFactory sets both sizes to -1. That passes this
        // check, so the path is still sent.
        return if (options.outWidth > 4096 || options.outHeight > 4096) {
            AiServiceResultBean(ResultCode.failCode(), "width or height > 4096")
        } else EngineRepository.instance.start(
            "v3/increase", aiServiceOptions,
            EnhancePathMultipartImpl(path, handlerType, pointId, consumeType, aiServiceOptions)
        )
    }
}
