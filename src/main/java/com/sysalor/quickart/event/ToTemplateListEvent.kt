package com.sysalor.quickart.event

/**
 * 跳转去模板列表
 */
class ToTemplateListEvent(
    val themeId: String,
)
