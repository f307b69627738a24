package com.sysalor.quickart.ui.activity.template

/** 准备好的文案 + 风格。 */
data class PreparedStyle(
    val content: String,
    val style: String
)
