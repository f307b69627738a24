/*
 * Stateless helpers for the template prompt screen: adding an upload tag to the prompt, deciding
 * if generation can start, and building toolbar state from undo/redo counts and text.
 */
package com.sysalor.quickart.ui.activity.template

import com.sysalor.quickart.attribution.ProtoFieldHelper

/**
 * 上传 index 对应的提示词标签，例如 "@Pic1"。
 */
fun appendPicTag(index: Int, currentPrompt: String): String {
    val tag = ProtoFieldHelper.appendIntToString(index + 1, "@Pic")
    // An existing tag leaves the prompt unchanged, so repeat calls add no duplicate.
    if (currentPrompt.contains(tag)) return currentPrompt

    val trimmed = currentPrompt.trimEnd()
    // Trailing whitespace is trimmed first, so one space separates text and tag; a blank prompt
    // yields just the tag.
    return if (trimmed.isBlank()) "$tag " else "$trimmed $tag "
}

/**
 * 根据所需上传数、功能类型、提示词等判断是否可生成。
 *
 * 判定维度：
 * - [disabled] 为 true → 始终为 false
 * - 前 [uploadRequiredCount] 张图片不能为空
 * - 「元素」/「特效」模式只要求至少一张图片；「元素」模式下提示词必填
 * - imagesgenerate 平台要求至少一张图片且素材已选
 */
fun checkGenerateAvailability(
    uploadRequiredCount: Int,
    functionType: String,
    imagePaths: List<String>,
    prompt: String,
    disabled: Boolean = false,
    platformType: String = "",
    materialPath: String = "",
): GenerateState {
    if (disabled) return GenerateState(false)

    val hasAnyImage = imagePaths.any { it.isNotBlank() }
    val isElement = functionType.equals("element", ignoreCase = true) ||
        functionType.equals("effect", ignoreCase = true)

    // 所需上传数不大于 0 时不限制图片
    val uploadAvailable = when {
        uploadRequiredCount <= 0 -> true
        // Checked before function type, so imagesgenerate also needs a material path in element or
        // effect mode.
        platformType.equals("imagesgenerate", ignoreCase = true) ->
            hasAnyImage && materialPath.isNotEmpty()
        // Other types need the first uploadRequiredCount slots non-blank: required 2 with ["a",
        // ""] fails.
        isElement -> hasAnyImage
        else -> imagePaths.take(uploadRequiredCount).none { it.isBlank() }
    }

    // 有效 prompt = 原始文本 trim 后非空
    val hasValidPrompt = prompt.trim().isNotBlank()
    // Only "element" needs a prompt; "effect" passes without one.
    val promptAvailable = !functionType.equals(
        "element",
        ignoreCase = true,
    ) || hasValidPrompt

    return GenerateState(
        uploadAvailable && promptAvailable,
    )
}

// ── Prompt 工具逻辑（纯函数，不状态依赖） ──

/**
 * 根据提示词的撤销/重做计数与当前文本，构建工具栏 UI 模型。
 */
fun createPromptTools(undoCount: Int, redoCount: Int, currentText: String): PromptTools {
    val length = currentText.length
    return PromptTools(
        countText = "$length/500",
        showCount = length > 0,
        showClear = length > 0,
        showHistoryButtons = undoCount > 0,
        canUndo = undoCount > 0 && redoCount > 0,
        canRedo = redoCount >= 0 && redoCount < undoCount - 1,
    )
}
