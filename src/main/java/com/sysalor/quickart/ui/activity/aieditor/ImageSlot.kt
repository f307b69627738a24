/*
 * Groups one media slot's state with its local, source and upload paths.
 */
package com.sysalor.quickart.ui.activity.aieditor

data class ImageSlot(
    val state: AIEditorViewModel.MediaState,
    val localPath: String,
    val sourceUrl: String,
    val uploadUrl: String
)
