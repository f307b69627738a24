/*
 * Builds and sends the app's AI generation requests. Each suspend function assembles an
 * AiServiceConfig from the debug flag, a per-call queue timeout, the user id, the token and a
 * source id. It then hands that config, a path under v5/ and a typed body to the shared
 * AiServiceRepository.instance and returns the Serializable the repository yields. The config, and
 * where present the extra-params map and options, go both into the call arguments and onto the
 * body, so the two refer to the same objects. Each call builds its own config and body.
 */
package ai.request

import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.AiServiceRepository
import com.sysalor.aiservice.repository.multipart.energy.GptGeminiMultipart
import com.sysalor.aiservice.repository.multipart.energy.ImageToImageMultipart
import com.sysalor.aiservice.repository.multipart.energy.MultiFaceSwapBody
import com.sysalor.aiservice.repository.multipart.energy.TextToImage2MultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.TextToImageMultipart
import com.sysalor.quickart.App
import com.sysalor.quickart.attribution.ModerationRules
import com.sysalor.quickart.utils.AppPrefs
import java.io.Serializable

object AiServiceRequests {

    /**
     * Swaps one face onto several templates. Unlike the other calls it goes through
     * requestMultiImage, and it takes its stage options from the caller instead of building them
     * here.
     */
    suspend fun multiImageFaceSwap(face: String, templates: List<String>, userId: String?, token: String?, options: AiServiceOptions): Serializable {
        // The queue timeout here is 120000, the same as in imageToImage, and the source id is read
        // from ModerationRules.currentSourceId() at call time.
        val aiImageConfig = AiServiceConfig(
            debug = App.instance.isDebug(),
            maxQueueTimeout = 120000L,
            userId = userId,
            token = token,
            sourceId = ModerationRules.currentSourceId()
        )

        // The map starts empty, and this same instance is passed as extraParams and also assigned
        // to the body below.
        val extraParam = HashMap<String, Any>()

        val aiSeviceRepository = AiServiceRepository.instance
        return aiSeviceRepository.requestMultiImage(
            config = aiImageConfig,
            extraParams = extraParam,
            options = options,
            path = "v5/multimagefaceswap",
            body = MultiFaceSwapBody().apply {
                // Besides the face and the template list, the body holds its own references to the
                // config, the extra params and the options.
                this.face = face
                this.templates = templates
                this.aiServiceConfig = aiImageConfig
                this.extraParams = extraParam
                this.aiServiceOptions = options
            }
        )
    }

    /**
     * Generates from a style string alone, which goes into the body's getAction field; no image
     * path is set on the body.
     */
    suspend fun textToImage(style: String,
                            userId: String?,
                            token: String?): Serializable {
        val aiImageConfig = AiServiceConfig(
            debug = App.instance.isDebug(),
            maxQueueTimeout = 150000L,
            userId = userId,
            token = token,
            sourceId = ModerationRules.currentSourceId()
        )

        val extraParam = HashMap<String, Any>()

        val aiSeviceRepository = AiServiceRepository.instance
        // The stage options are built inline, and the body receives only the style and the config,
        // not the extra-params map or the options.
        return aiSeviceRepository.request(
            config = aiImageConfig,
            extraParams = extraParam,
            options = AiServiceOptions(
                startUploadEvent = "aAI文生图_成功率_上传",
                finishedUploadEvent = "aAI文生图_成功率_上传成功",
                startServerQueueEvent = "aAI文生图_存储桶_开始上传",
                finishedServerQueueEvent = "aAI文生图_存储桶_上传成功",
                failedServerQueueEvent = "aAI文生图_存储桶_上传失败",
                finishedModelEvent = "aAI文生图_成功率_服务器完成",
                finishedModelAssetEvent = "aAI文生图_成功率_成功",
                timeOutEvent = "aAI文生图_成功率_超时退出",
                timeOutAssetEvent = "",
                failedModelAssetEvent = "aAI文生图_成功率_失败"
            ),
            path = "v5/texttoimage",
            body = TextToImageMultipart().apply {
                this.getAction = style
                this.config = aiImageConfig
            }
        )
    }

    /**
     * Generates from a reference image: the style string goes into paramsJson and the local image
     * path into imagePath on the body.
     */
    suspend fun referToImage(style: String,
                             imgPath : String,
                             userId: String?,
                             token: String?): Serializable {
        val aiImageConfig = AiServiceConfig(
            debug = App.instance.isDebug(),
            maxQueueTimeout = 150000L,
            userId = userId,
            token = token,
            sourceId = ModerationRules.currentSourceId()
        )

        val extraParam = HashMap<String, Any>()

        // Held in a val so the same options object reaches both the repository call and the body;
        // its event names match textToImage's, so both features report under one set of names.
        val options = AiServiceOptions(
            startUploadEvent = "aAI文生图_成功率_上传",
            finishedUploadEvent = "aAI文生图_成功率_上传成功",
            startServerQueueEvent = "aAI文生图_存储桶_开始上传",
            finishedServerQueueEvent = "aAI文生图_存储桶_上传成功",
            failedServerQueueEvent = "aAI文生图_存储桶_上传失败",
            finishedModelEvent = "aAI文生图_成功率_服务器完成",
            finishedModelAssetEvent = "aAI文生图_成功率_成功",
            timeOutEvent = "aAI文生图_成功率_超时退出",
            timeOutAssetEvent = "",
            failedModelAssetEvent = "aAI文生图_成功率_失败"
        )

        val aiSeviceRepository = AiServiceRepository.instance
        return aiSeviceRepository.request(
            config = aiImageConfig,
            extraParams = extraParam,
            options = options,
            path = "v5/refertoimage",
            body = TextToImage2MultipartImpl().apply {
                this.paramsJson = style
                this.imagePath = imgPath
                this.aiServiceConfig = aiImageConfig
                this.extraParams = extraParam
                this.aiServiceOptions = options
            }
        )
    }

    /**
     * Takes its options object from the caller; gptPrompt is never put in the body and only
     * decides the source id through moderation.
     */
    suspend fun imageToImage(filtFile: String,
                             jsonParam: String,
                             denoisingStrength: Float,
                             userId: String?,
                             token: String?,
                             gptPrompt: String,
                             uploadModelEvent: AiServiceOptions
                             ): Serializable {
        val aiImageConfig = AiServiceConfig(
            debug = App.instance.isDebug(),
            maxQueueTimeout = 120000L,
            userId = userId,
            token = token,
            // Map the moderation decision for the prompt to the service source id
            sourceId = when (ModerationRules.decide(gptPrompt).type) {
                // Types 1, 2 and 3 pass through unchanged and every other type becomes 0, so a
                // decision of type 5 yields sourceId 0.
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }
        )

        var extraParam = HashMap<String, Any>()

        val aiSeviceRepository = AiServiceRepository.instance
        return aiSeviceRepository.request(
            config = aiImageConfig,
            extraParams = extraParam,
            options = uploadModelEvent,
            path = "v5/imagetoimage",
            body = ImageToImageMultipart().apply {
                // filtFile is sent as the image path and jsonParam as the JSON parameters, and
                // denoisingStrength is passed through unchanged.
                this.imagePath = filtFile
                this.jsonParams = jsonParam
                this.denoisingStrength = denoisingStrength
                this.aiServiceConfig = aiImageConfig
                this.extraParams = extraParam
                this.options = uploadModelEvent
            }
        )
    }

    /**
     * Sends a text question with a shorter 60000 queue timeout; token and source id are left to
     * AiServiceConfig's defaults.
     */
    suspend fun chatGpt(inputText: String,
                        materialId: String,
                        userId: String?): Serializable {

        val aiImageConfig = AiServiceConfig(
            debug = App.instance.isDebug(),
            maxQueueTimeout = 60000L,
            userId = userId
        )

        val aiSeviceRepository = AiServiceRepository.instance

        // extraParams is null here rather than an empty map, and these inline options also name a
        // failedUploadEvent that the other inline option sets omit.
        return aiSeviceRepository.request(
            config = aiImageConfig,
            extraParams = null,
            options = AiServiceOptions(
                startUploadEvent = "AI问答_成功率_开始上传",
                finishedUploadEvent = "AI问答_成功率_上传成功",
                failedUploadEvent = "AI问答_成功率_上传失败" ,
                startServerQueueEvent = "AI问答_存储桶_开始上传",
                finishedServerQueueEvent = "AI问答_存储桶_上传成功",
                failedServerQueueEvent = "AI问答_存储桶_上传失败",
                finishedModelEvent = "AI问答_成功率_服务器完成",
                finishedModelAssetEvent = "AI问答_成功率_成功",
                timeOutEvent = "AI问答_成功率_超时退出",
                timeOutAssetEvent = "",
                failedModelAssetEvent = "AI问答_成功率_失败"
            ),
            path = "v5/mmchatgpt",
            body = GptGeminiMultipart().apply {
                // The input is wrapped as a JSON object with the single key input_txt; if toJson
                // returns null, orEmpty turns it into an empty string.
                this.content = AppPrefs.toJson(mapOf("input_txt" to inputText)).orEmpty()
                this.materialId = materialId
                this.jsonUrl = ""
                this.config = aiImageConfig

            }
        )
    }
}
