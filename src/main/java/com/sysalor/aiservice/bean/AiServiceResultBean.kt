/*
 * Carries a task's result: a required error code, optional strings, process starting at -1, and an
 * optional dataObj.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

/**
 * 返回的数据模型
 */
data class AiServiceResultBean(
    var errorCode: Int,
    var errorMessage: String = "",
    //上传成功之后的base64或者url
    var contentPath: String = "",
    //如果有mask就是mask数据
    var maskData: String = "",
    //其他一些数据，因需求而定
    var data: String = "",
    var process: Int = -1,
    //具体的数据结构
    var dataObj: AiServiceDataBean?= null
) : Serializable {
    /**
     * Empty, but it lets companion extension functions be declared on this type.
     */
    companion object
}
