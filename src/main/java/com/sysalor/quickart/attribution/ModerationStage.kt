package com.sysalor.quickart.attribution

/**
 * pre_check = 执行前预检; post_check = 结果后质检.
 */
internal enum class ModerationStage {
    /**
     * Declared in check order, so PRE_CHECK's ordinal precedes POST_CHECK's.
     */
    PRE_CHECK,
    POST_CHECK,
}
