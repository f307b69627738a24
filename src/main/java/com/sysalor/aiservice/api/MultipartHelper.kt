package com.sysalor.aiservice.api

import okhttp3.MultipartBody

object MultipartHelper {
    /** Adds the request's own parts after the common fields the builder already holds. */
    fun addToBuilder(builder: MultipartBody.Builder, parts: List<MultipartBody.Part>): MultipartBody.Builder {
        parts.forEach { builder.addPart(it) }
        return builder
    }
}
