package com.sysalor.quickart.ui.activity.studio

/** The callers' name for a studio record: the same row as [NativeStudioWork]. */
typealias StudioWork = NativeStudioWork

/** The studio list's name for a record (StudioAdapter's items). */
typealias StudioItem = NativeStudioWork

/** Names the result page, preview and studio list read the record's columns by. */
val NativeStudioWork.status: Int get() = resultStatus
val NativeStudioWork.resultPath: String get() = path
val NativeStudioWork.outputPath: String get() = path
val NativeStudioWork.videoPath: String get() = path
val NativeStudioWork.mediaPath: String get() = displayPath
val NativeStudioWork.previewSource: String get() = preview
val NativeStudioWork.remoteUrl: String get() = downloadUrl
val NativeStudioWork.prompt: String get() = content
val NativeStudioWork.text: String get() = content
val NativeStudioWork.inputJson: String get() = configJson
val NativeStudioWork.videoRatio: Double get() = ratio
val NativeStudioWork.isImage: Boolean get() = isAiImageWork
val NativeStudioWork.createTime: Long get() = insertTime
val NativeStudioWork.failed: Boolean get() = resultStatus == 4
val NativeStudioWork.showTag: Boolean get() = isNew
val NativeStudioWork.errorMessage: String get() = ""
val NativeStudioWork.title: String get() = content
val NativeStudioWork.featureKey: String get() = aiType
val NativeStudioWork.aspectRatio: Double get() = ratio
val NativeStudioWork.isRead: Boolean get() = !isNew
val NativeStudioWork.revisedText: String get() = moderationRewriteText
val NativeStudioWork.revisionUsed: Boolean get() = moderationRetryAttempted
val NativeStudioWork.url: String get() = downloadUrl
fun NativeStudioWork.url(): String = downloadUrl
