package com.sysalor.net

import java.io.Serializable

/** A successful answer: the parsed body and the response's "link" header, if any. */
data class ApiSuccessResponse<T>(
    val body: T,
    val linkHeader: String?
) : BaseResponse<T>(), Serializable
