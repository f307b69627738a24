/*
 * Sends images to one AI service for six kinds of processing. Each suspending method switches to
 * the IO dispatcher, builds a request object that carries the config and bitmap, and passes it to
 * the shared repository singleton along with the config, options and analysis map. The convert,
 * image flow and over-resolution methods first limit the bitmap's size, while enhance, segment and
 * OCR send it as given. Five methods call upload with "v5/upload", and text OCR calls ocr with
 * "v5/ocr". The class keeps no state, so calls need no particular order.
 */
package com.sysalor.aiservice.service

import android.graphics.Bitmap
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.repository.AiServiceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import request.ConvertRequest
import request.EnhanceRequest
import request.GeneralSegmentRequest
import request.ImageFlowRequest
import request.OverResolutionRequest
import request.TextOcrRequest
import util.BitmapUtil

/**
 * Volcanic Engine AI Service
 **/
class VolcanoService {

    suspend fun volcEngineConvert(
        bitmap: Bitmap,
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        ssAnalysisMap: Map<String, Any?>
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // Images larger than 2000x2000 are scaled down before upload
        val scaledBitmap = if (bitmap.width <= 2000 && bitmap.height <= 2000) {
            bitmap
        } else {
            // The scaling helper is used when either side exceeds 2000. For example, 3000x1500 is
            // scaled because its width exceeds 2000, while exactly 2000x2000 passes unchanged
            // because the test uses <=.
            BitmapUtil.scaleBitmap(bitmap, 2000, 2000)
        }
        // The repository's result is the last expression in the withContext block, so it becomes
        // this method's return value.
        AiServiceRepository.INSTANCE.upload(
            aiServiceConfig, ssAnalysisMap, aiServiceOptions,
            "v5/upload",
            ConvertRequest().apply {
                config = aiServiceConfig
                // If scaleBitmap returns null, the non-null assertion throws before any request is
                // sent.
                this.bitmap = scaledBitmap!!
            }
        )
    }

    suspend fun volcEngineEnhance(
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        ssAnalysisMap: Map<String, Any?>,
        bitmap: Bitmap
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // No size limit is applied here, so the caller's bitmap is uploaded at its own dimensions.
        AiServiceRepository.INSTANCE.upload(
            aiServiceConfig, ssAnalysisMap, aiServiceOptions,
            "v5/upload",
            EnhanceRequest().apply {
                config = aiServiceConfig
                this.bitmap = bitmap
            }
        )
    }

    suspend fun volcEngineGeneralSegment(
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        ssAnalysisMap: Map<String, Any?>,
        bitmap: Bitmap
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        AiServiceRepository.INSTANCE.upload(
            aiServiceConfig, ssAnalysisMap, aiServiceOptions,
            "v5/upload",
            GeneralSegmentRequest().apply {
                config = aiServiceConfig
                // The segment request gets the unscaled bitmap, just as enhance does.
                this.bitmap = bitmap
            }
        )
    }

    suspend fun volcEngineImageFlow(
        bitmap: Bitmap,
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        ssAnalysisMap: Map<String, Any?>,
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // Images larger than 2000x2000 are scaled down before upload
        val scaledBitmap = if (bitmap.width <= 2000 && bitmap.height <= 2000) {
            bitmap
        } else {
            // This uses the same 2000 limit as convert. A 2500x1800 image is scaled, while
            // 1800x1800 is sent as is.
            BitmapUtil.scaleBitmap(bitmap, 2000, 2000)
        }
        AiServiceRepository.INSTANCE.upload(
            aiServiceConfig, ssAnalysisMap, aiServiceOptions,
            "v5/upload",
            ImageFlowRequest().apply {
                config = aiServiceConfig
                // The non-null assertion throws if scaling yields null.
                this.bitmap = scaledBitmap!!
            }
        )
    }

    suspend fun volcEngineOverResolution(
        bitmap: Bitmap,
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        ssAnalysisMap: Map<String, Any?>,
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // Images larger than 1000x1000 are scaled down before upload
        val scaledBitmap = if (bitmap.width <= 1000 && bitmap.height <= 1000) {
            bitmap
        } else {
            // The limit here is 1000, tighter than the 2000 used elsewhere. For example, 1200x800
            // is scaled because its width exceeds 1000.
            BitmapUtil.scaleBitmap(bitmap, 1000, 1000)
        }
        AiServiceRepository.INSTANCE.upload(
            aiServiceConfig, ssAnalysisMap, aiServiceOptions,
            "v5/upload",
            OverResolutionRequest().apply {
                config = aiServiceConfig
                // The non-null assertion throws if scaling yields null.
                this.bitmap = scaledBitmap!!
            }
        )
    }

    suspend fun volcEngineTextOcr(
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        ssAnalysisMap: Map<String, Any?>,
        bitmap: Bitmap
    ): AiServiceResultBean = withContext(Dispatchers.IO) {
        // OCR goes through the repository's ocr method and the "v5/ocr" path instead of upload.
        // The bitmap is sent without any size limit.
        AiServiceRepository.INSTANCE.ocr(
            aiServiceConfig, ssAnalysisMap, aiServiceOptions,
            "v5/ocr",
            TextOcrRequest().apply {
                config = aiServiceConfig
                this.bitmap = bitmap
            }
        )
    }
}
