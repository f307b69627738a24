/*
 * Bundles a list of local type names, a switch-window flag and an attribution record.
 */
package com.sysalor.quickart.attribution

internal data class Decision(
    val localTypes: List<String>,
    val shouldOpenSwitchWindow: Boolean,
    val attributionRecord: AttributionRecord
)
