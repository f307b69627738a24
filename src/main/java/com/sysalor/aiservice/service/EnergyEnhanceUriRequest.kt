/*
 * Sends an image behind a content Uri for enhancement on "v3/increase". It first reads only the
 * image's bounds through AIServiceLib.context's content resolver, so that context must be set
 * before run is called. Images over 4096 pixels on either side get a local failure. Other images
 * are passed as the Uri to EnhanceUriMultipartImpl.
 */
package com.sysalor.aiservice.service

import android.graphics.BitmapFactory
import android.net.Uri
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.api.ResultCode
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.multipart.energy.EnhanceUriMultipartImpl
import com.sysalor.aiservice.repository.volcano.EngineRepository

class EnergyEnhanceUriRequest(
    private val imageUri: Uri,
    private val aiServiceOptions: AiServiceOptions,
    private val handlerType: String,
    private val pointId: String,
    private val consumeType: String
) {

    suspend fun run(): AiServiceResultBean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // use closes the stream after the bounds decode. If openInputStream returns null, no
        // decode runs and outWidth and outHeight keep their default of 0.
        AIServiceLib.context.contentResolver.openInputStream(imageUri)?.use {
            BitmapFactory.decodeStream(
                it,
                null,
                options
            )
        }
        // A 0 or -1 size from a missing or undecodable stream passes this check, and the request
        // is still made.
        return if (options.outWidth > 4096 || options.outHeight > 4096) {
            AiServiceResultBean(ResultCode.failCode(), "width or height > 4096")
        } else EngineRepository.instance.start(
            "v3/increase", aiServiceOptions,
            EnhanceUriMultipartImpl(imageUri, handlerType, pointId, consumeType, aiServiceOptions)
        )
    }
}
