/*
 * Outcomes of AI video generation: success or risk-blocked, each carrying studio id, video path
 * and download URL.
 */
package com.sysalor.quickart.ui.activity.aivideo

sealed class AiVideoResult {
    /** 成功生成。 */
    data class Success(val studioId: Int, val videoPath: String, val downloadUrl: String) : AiVideoResult()
    /** 风控拦截。 */
    data class RiskBlocked(val studioId: Int, val videoPath: String, val downloadUrl: String) : AiVideoResult()
}
