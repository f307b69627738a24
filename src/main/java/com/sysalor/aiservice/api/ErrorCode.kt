package com.sysalor.aiservice.api

object ErrorCode {
    /**
     * These are vars rather than constants, so other code can reassign any code at runtime.
     */
    var SUCCESS : Int = 0

    var ARG_ERROR = 8100 //参数错误
    var LOSE_ARG = 7100  //缺失参数
    var QPS_EXCESS = 7101 //QPS/QPM超过限制
    var IMG_ERROR = 7102 //图片错误
    var IMG_BASE64_ERROR = 7103 //图片base64编码格式错误


    var NO_AUTH = 71004 // 未认证
    var NOT_FONT_INTERFACE = 71005 // 未找到接口
    var SERVER_IN_ERROR = 71006 // 服务器内部错误

    /**
     * These reuse HTTP status numbers for server-side states.
     */
    var OTHER_ERROR = 410 // 410 HTTP协议
    var WAIT = 409  // 409服务器等待
    var TIME_OUT = 408 // 408 请求超时

    var SENSITIVE = 300     // 敏感输入
    var INVALID = 301   // 无效入参

}
