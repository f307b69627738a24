package com.sysalor.aiservice.api

import app.billing.RequestSigner
import okhttp3.MultipartBody

/**
 * Builders for the AI service's multipart requests: form-data with the common fields already in;
 * the request's own parts (sign, decrypt, files) are added by the caller.
 */
object MultipartBuilderFactory {

    /** The RSA public key the request parameters are encrypted with (set by AIServiceLib.init), for both signers. */
    fun setPublicKey(publicKey: String) {
        if (publicKey.isNotEmpty()) {
            AiRequestHelper.publicKey = publicKey
            RequestSigner.rsaPublicKey = publicKey
        }
    }

    fun create(): MultipartBody.Builder =
        AiRequestHelper.buildMultipartBody().setType(MultipartBody.FORM)

    /** The signed parameters of one request: (decrypt, sign), sent as the form fields of those names. */
    fun encryptParams(priority: String, action: AiFunAction, vararg params: Pair<String, Any?>): Pair<String, String> =
        AiRequestHelper.buildSignedParams(priority, action, *params)
}
