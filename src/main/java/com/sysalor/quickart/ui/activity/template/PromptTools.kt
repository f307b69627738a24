package com.sysalor.quickart.ui.activity.template

/**
 * 提示词工具栏显示状态。
 *
 * @property countText    提示词字符计数文案（例 "12/500"）
 * @property showCount    字符计数是否可见（文本非空时为 true）
 * @property showClear    清空按钮是否可见
 * @property showHistoryButtons 历史按钮是否可见
 * @property canUndo      撤销按钮是否可用
 * @property canRedo      重做按钮是否可用
 */
data class PromptTools(
    val countText: String,
    val showCount: Boolean,
    val showClear: Boolean,
    val showHistoryButtons: Boolean,
    val canUndo: Boolean,
    val canRedo: Boolean,
)
