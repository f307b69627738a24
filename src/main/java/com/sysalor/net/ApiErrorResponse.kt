/*
 * A BaseResponse variant that carries only an error message.
 */
package com.sysalor.net

import java.io.Serializable

data class ApiErrorResponse<T>(
    val errorMessage: String
) : BaseResponse<T>(), Serializable
