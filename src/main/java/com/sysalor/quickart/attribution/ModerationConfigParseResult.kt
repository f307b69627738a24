/*
 * Pairs a parsed moderation config with a document validity flag and the names of invalid fields.
 */
package com.sysalor.quickart.attribution

data class ModerationConfigParseResult(val config: ModerationConfig, val isDocumentValid: Boolean, val invalidFields: List<String>)
