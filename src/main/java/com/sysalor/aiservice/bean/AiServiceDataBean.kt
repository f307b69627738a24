/*
 * Wraps the list of result items from a response.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

data class AiServiceDataBean(
    val data: List<AiServiceDataChildBean>
) : Serializable
