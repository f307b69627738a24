/*
 * Holds one studio work record as an immutable data class and derives the values the studio
 * screens read from it. displayPath uses preview unless it is blank and then falls back to path,
 * while isAiImageWork classifies the work from either its numeric type or its aiType string. The
 * alias getters expose the same fields under other names, so several of them share a single source
 * field.
 */
package com.sysalor.quickart.ui.activity.studio

/**
 * Studio 作品的数据模型。
 */
data class NativeStudioWork(
    val id: Int,
    val type: Int,
    val preview: String,
    val path: String,
    val insertTime: Long,
    val duration: String,
    val resultStatus: Int,
    val costPoints: Int,
    val aiType: String,
    val content: String,
    val materialId: Int,
    val dataKey: String,
    val downloadUrl: String,
    val configJson: String,
    val errorCode: Int,
    val isRisk: Boolean,
    val ratio: Double,
    val isNew: Boolean,
    val bgSourcePath: String,
    val materialPath: String,
    val moderationRewriteText: String,
    val moderationRetryAttempted: Boolean
) {
    /** 展示用路径：preview 为空白时回落到 path。 */
    val displayPath: String
        get() = preview.takeIf { it.isNotBlank() } ?: path

    /** 是否为 AI 图片类作品。 */
    val isAiImageWork: Boolean
        get() = when {
            // Either check is enough on its own: type 3 counts as an image even when aiType
            // matches none of the names below.
            type == 1 || type == 3 || type == 4 || type == 6 -> true
            // The aiType comparison is exact and case-sensitive, so any other string falls through
            // to false.
            aiType == "aiTextToImage" ||
                aiType == "aiTextToImage2" ||
                aiType == "imageBlendingOrCartoon" ||
                aiType == "aiImagesSwapFace" -> true
            else -> false
        }

    // Names the result page, preview and studio list read the record by.
    val status: Int get() = resultStatus
    /**
     * resultPath, outputPath and videoPath all return path as it is, with no preview fallback.
     */
    val resultPath: String get() = path
    val outputPath: String get() = path
    val videoPath: String get() = path
    /**
     * Uses displayPath's fallback, so a blank preview with path "/a.mp4" gives "/a.mp4".
     */
    val mediaPath: String get() = displayPath
    val previewSource: String get() = preview
    val remoteUrl: String get() = downloadUrl
    val prompt: String get() = content
    val text: String get() = content
    val inputJson: String get() = configJson
    val videoRatio: Double get() = ratio
    val isImage: Boolean get() = isAiImageWork
    val createTime: Long get() = insertTime
    /**
     * failed reflects isRisk only, not resultStatus or errorCode.
     */
    val failed: Boolean get() = isRisk
    val showTag: Boolean get() = isNew
    val errorMessage: String get() = ""
    val title: String get() = content
    val featureKey: String get() = aiType
    val aspectRatio: Double get() = ratio
    /**
     * isRead is always the opposite of isNew and of showTag.
     */
    val isRead: Boolean get() = !isNew
    val revisedText: String get() = moderationRewriteText
    val revisionUsed: Boolean get() = moderationRetryAttempted
    val url: String get() = downloadUrl
    /**
     * The url property, this function and remoteUrl all return downloadUrl.
     */
    fun url(): String = downloadUrl
}
