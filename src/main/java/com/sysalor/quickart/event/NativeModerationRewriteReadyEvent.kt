package com.sysalor.quickart.event

/**
 * Posted when the rewritten content for a studio is ready.
 */
data class NativeModerationRewriteReadyEvent(
    val studioId: Int,
    val rewrittenContent: String,
)
