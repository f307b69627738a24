package com.sysalor.quickart.ui.activity.template

/**
 * The points badge of the create screen's generate button: whether it shows, its text ("??" while
 * the cost is still unknown) and whether the cost is known.
 */
data class StartPointsState(
    val visible: Boolean,
    val text: String,
    val isKnown: Boolean
)
