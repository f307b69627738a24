/*
 * Studio state holding a studio id, video path and download URL.
 */
package com.sysalor.quickart.ui.activity.aivideo

data class Success(
    val studioId: Int,
    val videoPath: String,
    val downloadUrl: String
) : StudioState()
