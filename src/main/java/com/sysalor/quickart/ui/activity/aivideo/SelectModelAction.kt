/*
 * User actions for AI video: selecting a model or opening an inspiration material.
 */
package com.sysalor.quickart.ui.activity.aivideo

sealed interface AiVideoAction {
    /** 切换生成模型。 */
    data class SelectModel(val modelId: String) : AiVideoAction
    /** 打开灵感素材。 */
        data class OpenInspiration(val materialId: String, val querySingle: Boolean) : AiVideoAction
}
