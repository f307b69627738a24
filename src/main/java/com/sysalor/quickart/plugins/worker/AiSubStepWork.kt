package com.sysalor.quickart.plugins.worker

import android.app.NotificationManager
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.helper.AppHelper
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.quickart.attribution.AttributionStatus
import com.sysalor.quickart.attribution.AttributionStore
import com.sysalor.quickart.attribution.ModerationDecision
import com.sysalor.quickart.attribution.ModerationRequestKind
import com.sysalor.quickart.utils.BitmapCompressor
import analytics.AnalyticsLogger
import java.io.File
import org.json.JSONObject

class AiSubStepWork(
    private val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    companion object {
        private var notificationManager: NotificationManager? = null

        private fun normalizeQuotes(text: String): String {
            // 需求：prompt_value 中若存在英文双引号(")或中文双引号(“”)，统一替换为英文单引号(')
            if (!text.contains("\"") && !text.contains("“") && !text.contains("”")) {
                return text
            }
            return text
                .replace("\"", "'")
                .replace("“", "'")
                .replace("”", "'")
        }

        // Fills the {prompt} placeholder; uses the JSON "prompt" field when the params are a JSON object with one
        private fun injectPrompt(paramsJson: String, promptValue: String): String {
            // A blank prompt leaves the {prompt} placeholder untouched rather than replacing it
            // with nothing.
            if (promptValue.isBlank()) return paramsJson
            // Double quotes become single quotes, so a raw string replacement cannot close a JSON
            // string literal early.
            val safePromptValue = normalizeQuotes(promptValue)
            return runCatching {
                val json = JSONObject(paramsJson)
                // Only the "prompt" field is rewritten, and the JSON is then re-serialized.
                // Placeholders in other fields stay as they are.
                if (json.has("prompt")) {
                    val prompt = json.optString("prompt")
                    json.put("prompt", prompt.replace("{prompt}", safePromptValue))
                    json.toString()
                } else {
                    // This is a JSON object with no "prompt" key, so the placeholder is replaced
                    // in the raw text instead.
                    paramsJson.replace("{prompt}", safePromptValue)
                }
            }.getOrElse { paramsJson.replace("{prompt}", safePromptValue) }
        }

        /**
         * Each analytics key is the prefix plus a fixed suffix. For example, prefix P gives
         * P_成功率_成功.
         */
        private fun buildServiceOptions(prefix: String) = AiServiceOptions(
            uploadStartKey = "${prefix}_成功率_图片上传",
            uploadSuccessKey = "${prefix}_成功率_图片上传成功",
            uploadFailedKey = "${prefix}_成功率_图片上传失败",
            uploadBucketStartKey = "${prefix}_存储桶_开始上传",
            uploadBucketSuccessKey = "${prefix}_存储桶_上传成功",
            uploadBucketFailedKey = "${prefix}_存储桶_上传失败",
            pollSuccessKey = "${prefix}_成功率_服务器完成",
            successKey = "${prefix}_成功率_成功",
            pollTimeoutKey = "${prefix}_成功率_超时退出",
            analyticsFunctionValue = prefix,
            pollFailedKey = "${prefix}_成功率_失败"
        )

        private fun deleteTempFile(path: String?) {
            // A null or empty path does nothing.
            val target = path?.takeIf { it.isNotEmpty() } ?: return
            // A failed delete is logged and never rethrown.
            runCatching { File(target).delete() }
                .onFailure { e -> AnalyticsLogger.logError("deleteCompressedTemp failed: ${e.message}") }
        }

        private fun applyReplacements(
            substituteFolder: String,
            paths: ArrayList<String>
        ): Pair<ArrayList<String>, ArrayList<String>> {
            val replaced = ArrayList<String>()
            val replacedTemp = ArrayList<String>()
            // The replaced list keeps the size and order of paths. When compression returns null,
            // the original path is kept in its slot.
            paths.forEach { path ->
                val replacedPath = BitmapCompressor.compressToCacheFile(path, substituteFolder)
                // Only newly created cache files are collected here, so that only these are
                // deleted later.
                if (replacedPath != null) replacedTemp.add(replacedPath)
                replaced.add(replacedPath ?: path)
            }
            return replaced to replacedTemp
        }

        /**
         * 获取动作类型的中文标签（用于上报 action 字段）
         */
        private fun getActionLabel(type: Any?): String {
            // The type is matched by equality, so non-String values and unknown types give "".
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
            val evt = HashMap<String, Any>()
            val statusText = when (status) {
                0 -> "开始"
                1 -> "成功"
                else -> "失败"
            }

            // A start event has no duration. A failure also records fail_reason, which defaults to
            // -999.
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
            // Extra params are put after the base fields, so a matching key overrides status,
            // action and the others.
            evt.putAll(params)

            // This is set last, so it overrides any video_duration passed in params.
            if (videoDuration != null) {
                evt["video_duration"] = videoDuration
            }

            AnalyticsLogger.logEvent("ai_feature", evt)
        }

        private fun buildModerationParams(
            moderationDecision: ModerationDecision,
            requestKind: String?,
            retrySource: String
        ): Map<String, Any> = mapOf<String, Any>(
            "moderation_hit" to false,
            "moderation_stage" to "",
            "request_kind" to when (AppHelper.toModerationKind(requestKind)) {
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
            // Only Boolean false or the exact string "false" give false. Null, "False" and
            // anything else give true.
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

        /**
         * A string is parsed as a double and truncated, so "12.9" gives 12. Unparsable input or
         * null gives 0.
         */
        private fun toLong(value: Any?): Long {
            return when (value) {
                is Number -> value.toLong()
                is String -> value.toDoubleOrNull()?.toLong() ?: 0L
                else -> 0L
            }
        }

        /** 将生成参数中的 duration 格式化为 "5" / "10" 等字符串，无效时为 "15" */
        private fun toDurationText(value: Any?): String {
            // Values are truncated, so 7.8 gives "7". Zero, negatives, null and unparsable input
            // all fall back to "15".
            val seconds = when (value) {
                is Number -> value.toInt()
                is String -> value.toDoubleOrNull()?.toInt() ?: 0
                else -> 0
            }
            return if (seconds > 0) seconds.toString() else "15"
        }

        fun isHttpUrl(value: String): Boolean {
            return value.startsWith("http://") || value.startsWith("https://")
        }
    }

    /**
     * This matches placeholders such as <<<image_2>>> or <<<video_10>>>.
     */
    private val placeholderRegex = Regex("""<<<(?:video|image)_\d+>>>""")

    private var lastPrompt: String = ""

}
