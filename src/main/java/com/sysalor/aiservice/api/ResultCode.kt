package com.sysalor.aiservice.api

import com.sysalor.aiservice.bean.AiServiceResultBean

/**
 * Result and progress codes of the AI service jobs. The server answers 0 for success and 409 while
 * a job is still queued; the codes from 1001 up are the job's own progress and failure codes.
 */
object ResultCode {
    const val success = 0
    const val failCode = -1
    const val wait = 409
    const val timeout = 408

    /** Progress: the input is being uploaded, was accepted, the result is ready. */
    const val uploadStart = 1001
    const val uploadSuccess = 1002
    const val resultReady = 1003

    const val networkError = 10001
    const val downloadFail = 10002
    const val bucketUploadFail = 10003
    const val serviceError = 10004
    const val otherError = 5410
}

/** The job ran out of its time (options.timeout) before a result came. */
fun AiServiceResultBean.Companion.timeoutResult() =
    AiServiceResultBean(ResultCode.timeout, "timeout")

/** The job failed without a more precise code. */
fun AiServiceResultBean.Companion.failResult() =
    AiServiceResultBean(ResultCode.failCode, "fail")
