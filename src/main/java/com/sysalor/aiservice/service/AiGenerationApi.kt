/*
 * Gives callers one static suspend entry point per AI job. Each upload method builds a request
 * object for its job and passes it, with an endpoint path, the config, a copy of the headers and
 * the options, to EngineSubStepRepository.instance.startUpload. queryTask instead calls
 * startObtain with a sub-step id to read a task's progress. Every method returns the repository's
 * result untyped as Any?, so callers must cast it themselves. Headers are copied with
 * toMutableMap, so the caller's HashMap is not the map handed on, and a null headers map stays
 * null for the repository.
 */
package com.sysalor.aiservice.service

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.EngineSubStepRepository
import com.sysalor.aiservice.repository.multipart.energy.ImageCreateMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.SwapVideoFaceImageMultipart
import com.sysalor.aiservice.repository.multipart.energy.SwapVideoFaceMultipart
import com.sysalor.aiservice.repository.multipart.energy.VideoCreateMultipartImpl

/**
 * 主要对外所有的服务方法都在这里
 */
object AiGenerationApi {

    /**
     * 上传照片和模板ID换脸视频
     */
    @JvmStatic
    suspend fun videoFaceSwap(
        materialMainImage: String,
        materialFaceAreas: ArrayList<String>,
        materialPersonImages: ArrayList<String>,
        materialId: String,
        materialType: Int,
        aiServiceConfig: AiServiceConfig,
        headers: HashMap<String, String>?,
        options: AiServiceOptions
    ): Any? {
        // Posts to v5/videofaceswap. The raw, possibly null headers go to SwapVideoFaceMultipart,
        // and the fixed string "45" is passed next to the caller's Int materialType.
        return EngineSubStepRepository.instance
            .startUpload(
                aiServiceConfig,
                headers?.toMutableMap(),
                options,
                "v5/videofaceswap",
                SwapVideoFaceMultipart(
                    materialMainImage, materialFaceAreas, materialPersonImages,
                    materialId, "45", materialType, aiServiceConfig, headers, options,
                )
            )
    }

    /**
     * 上传照片和模板ID换脸视频
     */
    @JvmStatic
    suspend fun changeFaceVideo(
        facePath: String,
        personImagePath: String,
        materialId: String,
        platFormId: String,
        aiServiceConfig: AiServiceConfig,
        headers: HashMap<String, String>?,
        options: AiServiceOptions
    ): Any? {
        // Posts to v5/changeFaceVideo. The request object is built empty and then filled in apply,
        // so each field comes from the assignments below; headers and options reach only
        // startUpload, not the builder.
        return EngineSubStepRepository.instance
            .startUpload(
                aiServiceConfig,
                headers?.toMutableMap(),
                options,
                "v5/changeFaceVideo",
                SwapVideoFaceImageMultipart().apply {
                    this.faceImagePath = facePath
                    // The person image path is carried in the picId property.
                    this.picId = personImagePath
                    this.materialId = materialId
                    this.platFormId = platFormId
                    // Unlike videoFaceSwap, materialType here is a fixed string rather than a
                    // caller value, and platFormId is sent only by this method.
                    this.materialType = "46"
                    this.aiServiceConfig = aiServiceConfig
                }
            )
    }

    /**
     * 生成图片
     */
    @JvmStatic
    suspend fun generateImages(
        imagePaths: ArrayList<String>,
        materialType: String,
        aiServiceConfig: AiServiceConfig,
        headers: HashMap<String, String>?,
        aiServiceOptions: AiServiceOptions
    ): Any? {
        // Posts to v5/imagesgenerate. Three positional string slots of ImageCreateMultipartImpl
        // get "", and headers.orEmpty() gives the builder an empty map when headers is null, while
        // startUpload still receives null.
        return EngineSubStepRepository.instance
            .startUpload(
                aiServiceConfig,
                headers?.toMutableMap(),
                aiServiceOptions,
                "v5/imagesgenerate",
                ImageCreateMultipartImpl("", imagePaths, "", materialType, "", aiServiceConfig, headers.orEmpty(), aiServiceOptions)
            )
    }

    /**
     * 获取处理任务进展, AI处理任务ID方式
     */
    @JvmStatic
    suspend fun queryTask(
        subStepId: String?,
        aiServiceConfig: AiServiceConfig,
        aiServiceOptions: AiServiceOptions,
        map: HashMap<String, String>?
    ): Any? {
        // A null subStepId becomes "" before the lookup. The trailing true is passed to
        // startObtain unchanged, and the extra map is copied like headers.
        return EngineSubStepRepository.instance
            .startObtain(
                subStepId.orEmpty(),
                aiServiceConfig,
                aiServiceOptions,
                map?.toMutableMap(),
                true
            )
    }

    /**
     * 合成视频
     */
    @JvmStatic
    suspend fun createVideo(
        primaryImagePath: String,
        personImagePaths: List<String>,
        configJsonPath: String,
        materialId: String,
        aiServiceConfig: AiServiceConfig,
        headers: HashMap<String, String>?,
        aiServiceOptions: AiServiceOptions
    ): Any? {
        // Posts to v5/videocreate, filling the builder's properties in apply.
        return EngineSubStepRepository.instance
            .startUpload(
                aiServiceConfig,
                headers?.toMutableMap(),
                aiServiceOptions,
                "v5/videocreate",
                VideoCreateMultipartImpl().apply {
                    this.imagePath = primaryImagePath
                    this.imagePath2 = ""
                    this.imagePaths = personImagePaths
                    // The config JSON path travels in content; jsonUrl, imagePath2 and
                    // bgmVoicePath are sent blank.
                    this.content = configJsonPath
                    this.materialId = materialId
                    this.jsonUrl = ""
                    this.bgmVoicePath = ""
                    this.config = aiServiceConfig
                    // A null headers map becomes an empty map for extras.
                    this.extras = headers.orEmpty()
                    this.options = aiServiceOptions
                }
            )
    }
}
