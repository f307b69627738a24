/*
 * Runs one AI generation job as a foreground coroutine worker: it reads the job's input data, may
 * translate a user prompt to English, compresses and uploads reference media to a bucket, submits
 * the request, obtains the result URL and downloads the result. Each stage is written to the job's
 * studio record: resultStatus 1 when work starts, 2 once a task key exists, 3 once the result URL
 * is known, 0 when done, 4 on failure and 7 while a moderation rewrite awaits the user. A task key
 * or URL already present in the input lets a run skip the stages it stands for. Companion helpers
 * build the request JSON, the analytics event names and the ai_feature events reported at start,
 * success and failure, and compressed temporary images are deleted on success, failure and
 * cancellation.
 */
package com.sysalor.quickart.plugins.worker

import analytics.AnalyticsLogger
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.impl.model.e_2
import androidx.work.workDataOf
import app.helper.AppHelper
import com.sysalor.aiservice.api.AiFunAction
import com.sysalor.aiservice.bean.AiServiceConfig
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.bean.AiServiceResultBean
import com.sysalor.aiservice.bucket.BucketUploader
import com.sysalor.aiservice.repository.EngineSubStepRepository
import com.sysalor.aiservice.repository.multipart.energy.ParamsMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.TextToVideoExtendMultipartImpl
import com.sysalor.aiservice.repository.multipart.energy.TranslationMultipart
import com.sysalor.aiservice.service.AiGenerationApi
import com.sysalor.quickart.R
import com.sysalor.quickart.attribution.AttributionStatus
import com.sysalor.quickart.attribution.AttributionStore
import com.sysalor.quickart.attribution.ModerationDecision
import com.sysalor.quickart.attribution.ModerationRequestKind
import com.sysalor.quickart.attribution.ModerationRules
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.BitmapCompressor
import java.io.File
import moderation.toModerationKind
import org.json.JSONObject

class AiSubStepWork(
    val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    /**
     * Stateless helpers shared by every worker instance, plus one shared notification manager
     * field.
     */
    companion object {
        /**
         * Set by each getForegroundInfo call; being in the companion, it is shared by all workers
         * of this class.
         */
        var notificationManager: NotificationManager? = null

        private fun normalizeQuotes(text: String): String {
            // 需求：prompt_value 中若存在英文双引号(")或中文双引号(“”)，统一替换为英文单引号(')
            if (!text.contains("\"") && !text.contains("“") && !text.contains("”")) {
                // With no double quote of either kind, the text is returned unchanged and no
                // replace pass runs.
                return text
            }
            return text
                .replace("\"", "'")
                .replace("“", "'")
                .replace("”", "'")
        }

        // Fills the {prompt} placeholder; uses the JSON "prompt" field when the params are a JSON object with one
        private fun injectPrompt(paramsJson: String, promptValue: String): String {
            // A blank prompt leaves the {prompt} placeholder in the params untouched.
            if (promptValue.isBlank()) return paramsJson
            val safePromptValue = normalizeQuotes(promptValue)
            return runCatching {
                val json = JSONObject(paramsJson)
                if (json.has("prompt")) {
                    val prompt = json.optString("prompt")
                    // Only the "prompt" field is filled here; {prompt} in any other field stays as
                    // it is. JSONObject escapes the value when the object is written back to text.
                    json.put("prompt", prompt.replace("{prompt}", safePromptValue))
                    json.toString()
                } else {
                    // quote() JSON-escapes the value and adds surrounding quotes, which substring
                    // strips, so the value can sit inside an existing JSON string: a prompt with a
                    // backslash, such as a\b, is inserted as a\\b.
                    paramsJson.replace("{prompt}", JSONObject.quote(safePromptValue).let { it.substring(1, it.length - 1) })
                }
            }.getOrElse { paramsJson.replace("{prompt}", safePromptValue) }
        }

        /**
         * Event names are the prefix plus a fixed suffix, for example prefix "aAI文生图" gives
         * "aAI文生图_成功率_失败"; fields not named here keep their defaults.
         */
        private fun buildServiceOptions(prefix: String) = AiServiceOptions(
            startServiceAnal = "${prefix}_成功率_图片上传",
            uploadSuccessAnal = "${prefix}_成功率_图片上传成功",
            uploadFailedAnal = "${prefix}_成功率_图片上传失败",
            bucketUploadStart = "${prefix}_存储桶_开始上传",
            bucketUploadSuccess = "${prefix}_存储桶_上传成功",
            bucketUploadFail = "${prefix}_存储桶_上传失败",
            successGetResultAnal = "${prefix}_成功率_服务器完成",
            endServiceAnal = "${prefix}_成功率_成功",
            timeoutAnal = "${prefix}_成功率_超时退出",
            jobTimePrefixAnal = prefix,
            jobFailAnal = "${prefix}_成功率_失败"
        )

        private fun deleteTempFile(path: String?) {
            // A null or empty path is skipped.
            val target = path?.takeIf { it.isNotEmpty() } ?: return
            // A failure to delete is logged and never thrown, so cleanup cannot fail the job.
            runCatching { File(target).delete() }
                .onFailure { e -> AnalyticsLogger.logError("deleteCompressedTemp failed: ${e.message}") }
        }

        /**
         * Returns two lists: the first has one entry per input path in the same order, the
         * compressed copy or the original path when compression returns null; the second holds
         * only the compressed copies, which are the files to delete later. Example: [a, b] where b
         * fails gives ([ca, b], [ca]).
         */
        private fun applyReplacements(
            substituteFolder: String,
            paths: ArrayList<String>
        ): Pair<ArrayList<String>, ArrayList<String>> {
            val replaced = ArrayList<String>()
            val replacedTemp = ArrayList<String>()
            paths.forEach { path ->
                val replacedPath = BitmapCompressor.compressToCacheFile(path, substituteFolder)
                if (replacedPath != null) replacedTemp.add(replacedPath)
                replaced.add(replacedPath ?: path)
            }
            return replaced to replacedTemp
        }

        /**
         * 获取动作类型的中文标签（用于上报 action 字段）
         */
        private fun getActionLabel(type: Any?): String {
            // Any type not listed here, including null, gives an empty label.
            return when (type) {
                "aiTextToVideo3" -> "文生视频"
                "aiImageToVideo3",
                "aiImageToVideo4",
                "aiImageToVideo5",
                "aiTextToVideoExtend" -> "图生视频"
                "aiComfyUiToVideo" -> "Comfyui图生视频"
                "aiEditor" -> "视频编辑"
                "aiVideoExtend" -> "视频续写"
                "aiTencentSwapVideoFace" -> "视频换脸"
                "aiSwapVideoFace" -> "视频换脸"
                "aiTextToImage",
                "aiTextToImage2",
                "imageBlendingOrCartoon",
                "aiImagesSwapFace" -> "Image"
                "aiImagesGenerate" -> "AE视频"
                "aiMusicMv" -> "图片MV"
                else -> ""
            }
        }

        /**
         * 构建只包含动作标识的 params
         */
        private fun buildActionParams(type: Any?): HashMap<String, Any?> {
            // Used only for bucket uploads, which need the action label and nothing else.
            return hashMapOf(
                "action" to getActionLabel(type)
            )
        }

        /**
         * AI 功能事件上报
         * @param params 额外参数
         * @param videoDuration 视频时长
         */
        private fun reportAiFeature(
            status: Int, // 0:开始 1:成功 其他:失败
            type: Any?,
            startAt: Long,
            tip: String,
            materialType: String,
            functionName: String?,
            failReason: Int = -999,
            params: Map<String, Any> = emptyMap(),
            videoDuration: Number? = null
        ) {
            // Keys starting with # are kept as the logger receives them.
            val evt = HashMap<String, Any>()
            val statusText = when (status) {
                0 -> "开始"
                1 -> "成功"
                else -> "失败"
            }

            // Start events carry no duration; success adds the elapsed ms since startAt, and
            // failure adds that plus fail_reason, which is -999 when the caller passes none.
            when (status) {
                0 -> Unit
                1 -> evt["#duration"] = System.currentTimeMillis() - startAt
                else -> {
                    evt["fail_reason"] = failReason
                    evt["#duration"] = System.currentTimeMillis() - startAt
                }
            }

            evt["status"] = statusText
            evt["action"] = getActionLabel(type)
            evt["source_page"] = tip
            evt["material_type"] = materialType
            evt["function"] = functionName ?: ""
            // Extra params are added after the fixed keys, so a key they share replaces the fixed
            // value.
            evt.putAll(params)

            if (videoDuration != null) {
                evt["video_duration"] = videoDuration
            }

            AnalyticsLogger.logEvent("ai_feature", evt)
        }

        /**
         * Builds the moderation fields sent with every ai_feature event of a job: most start at a
         * neutral value (false or ""), while request_kind, is_buy_source, rewrite_retry_enabled,
         * retry_source and func come from the inputs.
         */
        private fun buildModerationParams(
            moderationDecision: ModerationDecision,
            requestKind: String?,
            retrySource: String
        ): Map<String, Any> = mapOf<String, Any>(
            "moderation_hit" to false,
            "moderation_stage" to "",
            "request_kind" to when (requestKind.toModerationKind()) {
                ModerationRequestKind.TEMPLATE -> "template"
                ModerationRequestKind.CUSTOM, ModerationRequestKind.TEXT2VIDEO -> "custom"
                ModerationRequestKind.UNKNOWN -> ""
            },
            "is_buy_source" to AttributionStore.loadRecord().let { record ->
                record.status == AttributionStatus.COMPLETED && record.data?.isPaidUser == true
            },
            "rewrite_retry_enabled" to moderationDecision.rewriteRetryEnabled,
            "rewrite_called" to false,
            "rewrite_result" to "",
            "fail_param_type" to "",
            "retry_source" to retrySource,
            "retry_result" to "",
            "func" to (requestKind ?: ""),
            "rewrite_dialog_shown" to false,
            "dialog_entry" to "",
            "dialog_action" to ""
        )

        private fun toBoolean(value: Any?): Boolean {
            return when (value) {
                is Boolean -> value
                is String -> when {
                    value == "true" -> true
                    value == "false" -> false
                    else -> true
                }
                else -> true
            }
        }

        private fun toLong(value: Any?): Long {
            return when (value) {
                is Number -> value.toLong()
                is String -> value.toDoubleOrNull()?.toLong() ?: 0L
                else -> 0L
            }
        }

        /** 将生成参数中的 duration 格式化为 "5" / "10" 等字符串，无效时为 "15" */
        private fun toDurationText(value: Any?): String {
            // Fractions are truncated, so "7.9" gives 7; a non-number string or any other type
            // gives 0, and 0 or a negative count becomes "15".
            val seconds = when (value) {
                is Number -> value.toInt()
                is String -> value.toDoubleOrNull()?.toInt() ?: 0
                else -> 0
            }
            return if (seconds > 0) seconds.toString() else "15"
        }

        fun isHttpUrl(value: String): Boolean {
            // Case-sensitive prefix check; a path that passes is used as a URL as it stands
            // instead of being read as a local file.
            return value.startsWith("http://") || value.startsWith("https://")
        }
    }

    /**
     * Matches markers such as <<<image_3>>> or <<<video_12>>>; resolvePrompt masks them so
     * translation cannot alter them.
     */
    private val placeholderRegex = Regex("""<<<(?:video|image)_\d+>>>""")

    private var lastPrompt: String = ""

    override suspend fun getForegroundInfo(): ForegroundInfo {
        // Fetched again on every call and stored in the shared companion field.
        notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel with an id that already exists does not add a second channel, so
        // repeated calls are harmless.
        val notificationChannel =
            NotificationChannel("art", "art_notification", NotificationManager.IMPORTANCE_HIGH)
        notificationManager?.createNotificationChannel(notificationChannel)
        val notification = NotificationCompat.Builder(applicationContext, "art")
            .setSmallIcon(R.drawable.ic_quick_art)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setContentText(applicationContext.resources.getString(R.string.e_q390))
            .setSilent(true)
            .setContentIntent(
                NotificationHelper.createStudioPendingIntent(
                    context
                )
            )
            .build()
        // From Android 14 on, the foreground info must name a service type, here special use;
        // earlier versions get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Every worker of this class uses notification id 10001, so concurrent jobs show one
            // shared notification.
            return ForegroundInfo(
                10001,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            return ForegroundInfo(
                10001,
                notification,
                0
            )
        }
    }

    /**
     * Translates a user-input [prompt] to English.
     *
     * Matches of the placeholder pattern are masked as `_REF0_`, `_REF1_`, ... before translation
     * and restored afterwards. The original [prompt] is returned when the prompt is empty, is not
     * user input, is not eligible for translation, the service reports an error or empty data,
     * or a masked token cannot be found in the translated text.
     */
    suspend fun resolvePrompt(
        prompt: String,
        promptType: String,
        userId: String,
    ): String? {
        lastPrompt = prompt
        if (prompt.isEmpty()) {
            return prompt
        }

        // An empty promptType counts as user input; any other type is sent as written.
        if (promptType.ifEmpty { "user_input" } != "user_input") {
            return prompt
        }

        if (!AppPrefs.isTranslationSupported(prompt)) {
            return prompt
        }

        val placeholders = placeholderRegex.findAll(prompt).map { it.value }.toList()
        val maskedPrompt = if (placeholders.isEmpty()) {
            prompt
        } else {
            var idx = 0
            // Each match takes the next index in order, so "a <<<image_1>>> b <<<video_2>>>"
            // becomes "a _REF0_ b _REF1_" and the i-th entry of placeholders maps to _REF{i}_.
            placeholderRegex.replace(prompt) { "_REF${idx++}_" }
        }

        val extras = AiServiceOptions(
            startServiceAnal = "翻译_成功率_开始上传",
            uploadSuccessAnal = "翻译_成功率_上传成功",
            uploadFailedAnal = "翻译_成功率_上传失败",
            bucketUploadStart = "翻译_存储桶_开始上传",
            bucketUploadSuccess = "翻译_存储桶_上传成功",
            bucketUploadFail = "翻译_存储桶_上传失败",
            successGetResultAnal = "翻译_成功率_服务器完成",
            endServiceAnal = "翻译_成功率_成功",
            timeoutAnal = "翻译_成功率_超时退出",
            endFailServiceAnal = "",
            jobFailAnal = "翻译_成功率_失败",
        )

        // The stored language code, falling back to a default derived from e_2.j(); a null result
        // becomes "", which is then sent as the source language.
        val languageCode = AppPrefs.getString(
            "languageCodeSPKey",
            AppPrefs.getDefaultLanguageCode(e_2.j())
        ) ?: ""

        // For English the masked prompt goes straight to the restore step below, so no network
        // call is made.
        val result = if (languageCode == "en") {
            // Already English: use the masked prompt as the translation result.
            AiServiceResultBean(
                0,
                "",
                "",
                "",
                maskedPrompt
            )
        } else {
            // Translation has its own 60 second timeout, separate from the 10 minute timeout of
            // the main job.
            val config = AiServiceConfig(
                isVip = e_2.j().isAdsSuppressed,
                timeout = 60000L,
                funName = "translate",
                checkType = ModerationRules.getResultCode()
            )
            val eventParams = HashMap<String, String>()
            val repository = AppHelper.getAiServiceRepository()
            val multipart = TranslationMultipart()
            multipart.content = maskedPrompt
            multipart.source = languageCode
            multipart.target = "en"
            multipart.config = config
            repository.postMultipart(config, eventParams, extras, "v5/translation", multipart)
        }


        // Every path in this method returns a non-null string, despite the nullable return type.
        return if (result.errorCode != 0 || result.data.isEmpty()) {
            prompt
        } else {
            var restoredRefs = true
            // Tokens are restored in index order: with placeholders [<<<image_1>>>, <<<video_2>>>]
            // and translation "x _REF0_ y _REF1_", the result is "x <<<image_1>>> y
            // <<<video_2>>>".
            val regeneratedPrompt = placeholders
                .foldIndexed(result.data) { idx, acc, originalPlaceholder ->
                    if ("_REF${idx}_" !in acc) {
                        restoredRefs = false
                        acc
                    } else acc.replace("_REF${idx}_", originalPlaceholder)
                }
            // A token lost in translation means the placeholders can't be restored reliably,
            // so the original prompt is used instead.
            if (!restoredRefs) {
                prompt
            } else {
                regeneratedPrompt
            }
        }

    }

    /**
     * Image jobs differ from the rest in their analytics prefix, having no video duration, using
     * payload kind 1 and reporting resultType "image".
     */
    private val imageAiTypes = setOf("aiTextToImage", "aiTextToImage2", "imageBlendingOrCartoon", "aiImagesSwapFace")

    /** The face-swap templates' jobs, whose face photos their own calls send. */
    private val faceSwapAiTypes = setOf("aiSwapVideoFace", "aiTencentSwapVideoFace")

    /** A template's face ids, sent by its page as a JSON array text. */
    private fun faceIds(json: String): ArrayList<String> = org.json.JSONArray(json).let { arr -> ArrayList((0 until arr.length()).map { arr.getString(it) }) }

    /** Analytics prefix of the job's success-rate events. */
    private fun analyticsPrefix(aiType: String): String = when (aiType) {
        "aiTextToVideo3" -> "aAI文生视频"
        "aiImageToVideo3", "aiImageToVideo4", "aiImageToVideo5" -> "aAI图生视频"
        in imageAiTypes -> "aAI文生图"
        else -> "aAI$aiType"
    }

    /** Local reference images of the job: "imagePaths", a template's "images" and face photos "userFacePaths" as a string array or JSON array text, then a template's slot photos "filePath", "filePath2", a music MV's photo "imagefile" and a face photo "facePath". */
    private fun referenceImages(params: Map<String, Any?>): ArrayList<String> {
        val list = ArrayList<String>()
        // Array entries that are not strings are dropped, while JSON text entries are dropped when
        // empty; text that is not a JSON array adds nothing. Duplicates are kept.
        for (key in listOf("imagePaths", "images", "userFacePaths")) when (val v = params[key]) {
            is Array<*> -> v.filterIsInstance<String>().forEach { list.add(it) }
            is String -> runCatching { org.json.JSONArray(v) }.getOrNull()?.let { arr ->
                for (i in 0 until arr.length()) arr.optString(i).takeIf { it.isNotEmpty() }?.let { list.add(it) }
            }
        }
        // Single-path keys are added only when they hold a non-blank string.
        listOf("filePath", "filePath2", "imagefile", "facePath").forEach { key -> (params[key] as? String)?.takeIf { it.isNotBlank() }?.let { list.add(it) } }
        return list
    }

    /**
     * Runs one AI job: the request goes up through the AI pipeline (upload, then obtain the result
     * URL, then download), each stage recorded on the job's studio record (resultStatus 1, 2, 3),
     * ending in 0 with the result file or 4 with the error code. A job that already has a task key
     * (mck_key) or result URL resumes from that stage.
     */
    override suspend fun doWork(): Result {
        // A mutable copy, so the values read below do not change the worker's input data.
        val params = HashMap<String, Any?>(AiWorkerUtil.resolveFileParams(inputData.keyValueMap))
        // Without a studio id this stays -1, and saveStudioResult then writes nothing.
        val studioId = (params["studioDataID"] as? Number)?.toInt() ?: -1
        val aiType = params["aiType"]?.toString().orEmpty()
        val startAt = System.currentTimeMillis()
        val tip = params["sourcePage"]?.toString().orEmpty()
        val materialType = params["materialType"]?.toString().orEmpty()
        val functionName = params["function"]?.toString()
        val moderation = ModerationRules.checkModeration(aiType)
        val eventParams = buildModerationParams(moderation, aiType, params["moderationRetrySource"]?.toString().orEmpty())
        // Non-image jobs always report a duration, 15 when the input has no valid one, because
        // toDurationText never returns a non-positive count.
        val videoDuration = if (aiType in imageAiTypes) null else toDurationText(params["duration"]).toInt()
        // A failure to enter the foreground is ignored and the job runs anyway.
        runCatching { setForeground(getForegroundInfo()) }
        reportAiFeature(0, aiType, startAt, tip, materialType, functionName, params = eventParams, videoDuration = videoDuration)

        val isImage = aiType in imageAiTypes
        val references = referenceImages(params)
        val cacheFolder = File(applicationContext.cacheDir, "ai_worker_refs").apply { mkdirs() }.absolutePath
        // Compressed paths are what gets uploaded, while the first original path is used as the
        // record's preview.
        val (compressed, temps) = applyReplacements(cacheFolder, references)
        val content = params["content"]?.toString().orEmpty()
        val workerId = id.toString()
        // Stage 1 is saved before any network work, with the worker id so the record can be tied
        // to this job.
        saveStudioResult(studioId, mapOf("resultStatus" to 1, "workerId" to workerId, "previewPath" to (references.firstOrNull() ?: "")))

        // A moderation refusal (54100) may carry the server's rewrite of the prompt: the work keeps it
        // and, unless the rules retry it at once, waits at status 7 for the user's decision.
        fun fail(code: Int, taskKey: String, url: String, rewrite: String = ""): Result {
            // Every failure path deletes the compressed copies, writes status 4 and reports the
            // failure event before returning; 54100 and 71007 mark the record as a risk.
            temps.forEach { deleteTempFile(it) }
            saveStudioResult(studioId, mapOf("resultStatus" to 4, "errorCode" to code, "isRisk" to (code == 54100 || code == 71007), "moderationRewriteText" to rewrite))
            // Example: a non-blank rewrite with rewriteRetryEnabled gives autoRetry true and
            // decisionPending false; a blank rewrite makes both false.
            val autoRetry = rewrite.isNotBlank() && moderation.rewriteRetryEnabled
            val decisionPending = rewrite.isNotBlank() && !autoRetry
            // Written after status 4, so a pending decision leaves the record at 7.
            if (decisionPending && studioId > 0) StudioDatabase.updateResultStatus(applicationContext, studioId, 7)
            reportAiFeature(2, aiType, startAt, tip, materialType, functionName, code, eventParams, videoDuration)
            // The failure data carries the task key and result URL reached so far, which a later
            // run can pass back as mck_key and downloadUrl to resume.
            return Result.failure(
                workDataOf(
                    "errorCode" to code, "aiType" to aiType, "content" to content, "mck_key" to taskKey, "downloadUrl" to url,
                    "moderationAutoRetry" to autoRetry, "moderationRewriteDecisionPending" to decisionPending,
                    "moderationRewrittenContent" to rewrite,
                )
            )
        }

        return try {
            val userId = params["userId"]?.toString() ?: AppPrefs.getUserId()
            // resolvePrompt falls back to the original text whenever translation is unusable, so
            // prompt is never empty unless content is.
            val prompt = resolvePrompt(content, params["promptType"]?.toString().orEmpty(), userId) ?: content
            // Params come from "paramsJson", else "style", else an empty object.
            var paramsJson = injectPrompt(params["paramsJson"]?.toString() ?: params["style"]?.toString() ?: "{}", prompt)
            val config = AiServiceConfig(
                isVip = AppPrefs.isVip(),
                timeout = 10 * 60 * 1000L,
                funName = aiType,
                pointId = com.sysalor.points.api.PointsApi.getPointId().orEmpty(),
                consumeType = params["consumeType"]?.toString().orEmpty(),
                checkType = moderation.checkType,
            )
            val options = buildServiceOptions(analyticsPrefix(aiType))
            val repository = EngineSubStepRepository.instance
            val headers = HashMap<String, Any?>()
            var taskKey = params["mck_key"]?.toString().orEmpty()
            var downloadUrl = params["downloadUrl"]?.toString().orEmpty()
            // Upload and submit run only when neither a task key nor a result URL came in; a
            // result URL alone also skips the obtain step below.
            if (taskKey.isEmpty() && downloadUrl.isEmpty()) {
                // Reference images, a song and a video go to the bucket; the request names them by URL ("" when an upload fails).
                suspend fun bucketUrl(path: String) = if (isHttpUrl(path)) path else BucketUploader.upload(
                    AiFunAction.TEXT_TO_VIDEO.funTag, File(path).readBytes(), options, buildActionParams(aiType)
                )
                // Face-swap jobs are excluded because their own calls send the compressed photos.
                if (compressed.isNotEmpty() && aiType !in faceSwapAiTypes) {
                    val urls = org.json.JSONArray()
                    for (path in compressed) {
                        val url = bucketUrl(path)
                        // One failed upload stops the job with 5410 before anything is submitted,
                        // so no task key is returned.
                        if (url.isEmpty()) return fail(5410, "", "")
                        urls.put(url)
                    }
                    // Any existing "images" field is replaced by the uploaded URLs in the order of
                    // the compressed list; params that are not a JSON object stay unchanged.
                    paramsJson = runCatching { JSONObject(paramsJson).put("images", urls).toString() }.getOrDefault(paramsJson)
                }
                // A music MV's song ("audioPath", a local file; else "audioUrl") and its chosen part in ms.
                val song = params["audioPath"]?.toString().orEmpty().ifBlank { params["audioUrl"]?.toString().orEmpty() }
                if (song.isNotBlank()) {
                    val url = bucketUrl(song)
                    if (url.isEmpty()) return fail(5410, "", "")
                    // org.json removes a key when put with null, so a missing startPos or endPos
                    // leaves that field absent.
                    paramsJson = runCatching { JSONObject(paramsJson).put("audioUrl", url).put("startPos", params["startPos"]).put("endPos", params["endPos"]).toString() }.getOrDefault(paramsJson)
                }
                // The video that the job works on ("videoPath": the user's, or a template's URL), named as "video_id".
                val video = params["videoPath"]?.toString().orEmpty()
                if (video.isNotBlank()) {
                    val url = bucketUrl(video)
                    if (url.isEmpty()) return fail(5410, "", "")
                    // A template's http(s) video URL is sent as it stands; a local video is
                    // uploaded first.
                    paramsJson = runCatching { JSONObject(paramsJson).put("video_id", url).toString() }.getOrDefault(paramsJson)
                }
                // A continuation extends the video its id names, with the source work's model options and the new prompt.
                val body = if (aiType == "aiTextToVideoExtend") TextToVideoExtendMultipartImpl().apply {
                    aiServiceConfig = config
                    videoId = params["videoId"]?.toString().orEmpty()
                    platFormId = params["platFormId"]?.toString().orEmpty()
                    // A "{prompt}" field is added when missing so that injectPrompt fills it
                    // through its JSON branch; aiModelJson that is not a JSON object throws and
                    // ends in the outer catch as 5410.
                    this.paramsJson = injectPrompt(JSONObject(params["aiModelJson"]?.toString() ?: "{}").apply { if (!has("prompt")) put("prompt", "{prompt}") }.toString(), prompt)
                } else ParamsMultipartImpl(if (isImage) 1 else 2).apply {
                    this.config = config
                    this.payload = paramsJson
                }
                // A face-swap template's job goes to its own call, which names the template's video and sends the face photos itself.
                val submitted = when (aiType) {
                    "aiSwapVideoFace" -> AiGenerationApi.videoFaceSwap(
                        params["materialId"].toString(), faceIds(params["materialFaceIds"].toString()), compressed,
                        params["platFormId"].toString(), (params["requestType"] as Number).toInt(), config, HashMap(), options
                    )
                    "aiTencentSwapVideoFace" -> AiGenerationApi.changeFaceVideo(
                        compressed.first(), params["picId"].toString(), params["materialId"].toString(), params["platFormId"].toString(), config, HashMap(), options
                    )
                    else -> repository.startUpload(config, headers, options, "v5/" + body.action.funTag, body)
                } as AiServiceResultBean
                // A reported success with empty data still fails, with 5410 in place of code 0.
                if (submitted.errorCode != 0 || submitted.data.isEmpty()) return fail(submitted.errorCode.takeIf { it != 0 } ?: 5410, "", "")
                taskKey = submitted.data
                // Stage 2 stores the task key so the record shows the job was submitted.
                saveStudioResult(studioId, mapOf("resultStatus" to 2, "mck_key" to taskKey, "workerId" to workerId))
            }
            if (downloadUrl.isEmpty()) {
                val obtained = repository.startObtain(taskKey, config, options, headers, true)
                if (obtained.errorCode != 0 || obtained.data.isEmpty()) {
                    // Only a moderation refusal passes the server's data on as the rewritten
                    // prompt; other errors carry no rewrite.
                    return fail(obtained.errorCode.takeIf { it != 0 } ?: 5410, taskKey, "", if (obtained.errorCode == 54100) obtained.data else "")
                }
                downloadUrl = obtained.data
                saveStudioResult(studioId, mapOf("resultStatus" to 3, "downloadUrl" to downloadUrl, "workerId" to workerId))
            }
            // The result URL is wrapped in a bean as its content path, the form startDownload
            // takes.
            val downloaded = repository.startDownload(AiServiceResultBean(0, contentPath = downloadUrl), config, options, headers)
            // The task key and URL travel with this failure, so a retry can skip straight to the
            // download.
            if (downloaded.errorCode != 0 || downloaded.contentPath.isEmpty()) return fail(downloaded.errorCode.takeIf { it != 0 } ?: 5410, taskKey, downloadUrl)
            // On success the compressed copies are deleted here, before the final record write.
            temps.forEach { deleteTempFile(it) }
            // Stage 0 records the local file, the URL it came from and whether the result is an
            // image or a video.
            saveStudioResult(
                studioId,
                mapOf(
                    "resultStatus" to 0,
                    "path" to downloaded.contentPath,
                    "downloadUrl" to downloadUrl,
                    "workerId" to workerId,
                    "resultType" to if (isImage) "image" else "video"
                )
            )
            reportAiFeature(1, aiType, startAt, tip, materialType, functionName, params = eventParams, videoDuration = videoDuration)
            Result.success(workDataOf("studioDataID" to studioId, "path" to downloaded.contentPath))
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Cancellation deletes the compressed copies and is rethrown so the coroutine ends as
            // cancelled; it writes no status and reports no failure.
            temps.forEach { deleteTempFile(it) }
            throw e
        } catch (e: Throwable) {
            AnalyticsLogger.logError("AiSubStepWork failed: ${e.message}")
            // Any other error becomes 5410, returning the task key and URL from the input data.
            fail(5410, params["mck_key"]?.toString().orEmpty(), params["downloadUrl"]?.toString().orEmpty())
        }
    }

    /** Records a stage of the job on its studio record (no record: nothing to write). */
    private fun saveStudioResult(studioId: Int, resultMap: Map<String, Any?>) {
        // Jobs without a positive studio id, including the -1 default, record nothing.
        if (studioId <= 0) return
        // Database errors are ignored, and the refresh is posted even when the write failed.
        runCatching { StudioDatabase.saveResult(applicationContext, studioId, resultMap) }
        AiWorkerUtil.postStudioRefresh()
    }
}
