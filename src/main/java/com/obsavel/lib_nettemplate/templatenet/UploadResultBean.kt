package com.obsavel.lib_nettemplate.templatenet

/**
 * Result of TemplateService.upload: ErrorCode.SUCCESS with the result contents (the caption JSON)
 * or an error code with no contents.
 */
data class UploadResultBean(
    val errorCode: Int,
    val message: String,
    val contentPath: ArrayList<String?>?,
)
