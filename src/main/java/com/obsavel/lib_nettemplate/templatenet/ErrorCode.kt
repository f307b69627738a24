package com.obsavel.lib_nettemplate.templatenet

/**
 * Several codes share a value: 71005, 71006 and 71007 each appear twice, so a code alone cannot
 * tell those pairs apart.
 */
object ErrorCode {
    var SUCCESS = 0

    // 请求发生异常
    var ARG_ERROR = 8100

    //输入参数缺失
    var LOSE_ARG = 7100

    //操作超时，请重试
    var QPS_EXCESS = 7101

    //无法解析您上传的图片，请重试
    var IMG_ERROR = 7102

    //无效的base64字符串
    var IMG_BASE64_ERROR = 7103

    //未授权
    var NO_AUTH = 71004

    //没有该接口
    var NOT_FONT_INTERFACE = 71005

    //服务异常
    var SERVER_IN_ERROR = 71006

    //未检测到人脸图片
    var IMG_NO_CLUD_STH = 71005

    //读取图片分辨率失败
    var IMG_READ_ERROR = 71006

    //换脸图片涉及敏感信息
    var IMG_IN_SENSITIVE_INF = 71007

    //图片上的换脸失败
    var IMG_FACE_FUSE_ERROR = 71007

    //没有积分了
    var NO_POINT = 71008

    //无效的key
    var INVALID_KEY = 71009

    //处理失败
    var PIC_HANDLE_ERROR = 71010

    //url中图片下载失败
    var PIC_DOWNLOAD_ERROR = 71011

    //未知错误
    var OTHER_ERROR = 410

    //处理中
    var WAIT = 409
}
