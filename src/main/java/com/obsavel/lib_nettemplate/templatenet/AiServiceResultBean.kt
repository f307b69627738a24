/*
 * Outcome of an AI service call: an ErrorCode value, a message and a content path.
 */
package com.obsavel.lib_nettemplate.templatenet

import java.io.Serializable

data class AiServiceResultBean(
    var errorCode: Int,
    var errorMessage: String = "",
    var contentPath: String = ""
) : Serializable {
    companion object {
        /**
         * Builds a result with OTHER_ERROR and empty message and path.
         */
        fun Fail(): AiServiceResultBean {
            return AiServiceResultBean(ErrorCode.OTHER_ERROR)
        }
    }
}
