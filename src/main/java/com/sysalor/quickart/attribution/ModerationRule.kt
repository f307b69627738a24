package com.sysalor.quickart.attribution

/** 一个 global / buy_source 规则组，分别包含 pre_check 和 post_check 配置。 */
data class ModerationRule(val preCheck: ModerationKinds, val postCheck: ModerationKinds)
