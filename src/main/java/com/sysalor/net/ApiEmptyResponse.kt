package com.sysalor.net

import java.io.Serializable

/** A successful answer with no body (HTTP 204 or an empty body). */
class ApiEmptyResponse<T> : BaseResponse<T>(), Serializable
