/*
 * Result of image generation: success flag, error type, data strings and image paths.
 */
package com.sysalor.quickart.plugins.bean

data class ImageGenerateResponse(
    val errorType: Int = 0,
    val success: Boolean = false,
    val data: List<String> = emptyList(),
    val imagePaths: List<String> = ArrayList(),
)
