/*
 * Serializable result: an integer error code defaulting to zero, plus result text.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class GeminiInsightResponseData(
    val errorType: Int = 0,
    val resultText: String = ""
) : Serializable
