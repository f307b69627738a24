/*
 * Holds the global and buy_source moderation rule groups together.
 */
package com.sysalor.quickart.attribution

data class ModerationConfig(val global: ModerationRule, val buySource: ModerationRule)
