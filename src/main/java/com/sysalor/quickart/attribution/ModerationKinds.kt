package com.sysalor.quickart.attribution

/** 控制审核检测类型的开关。 */
data class ModerationKinds(
    val template: Boolean? = true,
    val custom: Boolean? = true,
    val text2video: Boolean? = true,
    /** pre_check 独有的重新整理提示词后是否继续检测。post_check 不使用该字段。 */
    val rewriteRetry: Boolean? = null,
)
