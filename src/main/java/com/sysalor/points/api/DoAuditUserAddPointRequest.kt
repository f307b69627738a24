/*
 * Submits an account and password to add points: the password is wrapped in a fixed prefix and
 * suffix, hashed, and sent with the account and point ID. A reply with retCode 2 clears the stored
 * point ID. The raw reply is returned either way, or null without a request when no point ID
 * exists.
 */
package com.sysalor.points.api

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.json.JSONObject

internal suspend fun doAuditUserAddPointRequest(pwd: String, account: String): String? {
    val pointId = PointsApi.getPointId("", "") ?: return null

    // MD5 of the salted password, sent as lowercase hex
    var digest: MessageDigest? = null
    val str = "SALT_PREFIX_PLACEHOLDER${pwd}SALT_SUFFIX_PLACEHOLDER"
    try {
        digest = MessageDigest.getInstance("MD5")
        digest.reset()
        digest.update(str.toByteArray(charset("UTF-8")))
    } catch (e: NoSuchAlgorithmException) {
        System.exit(-1)
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    val byteArray = digest!!.digest()
    val md5StrBuff = StringBuffer()
    // Each byte is masked to 0..255 and zero-padded to two hex digits, so 0x0A becomes "0a" rather
    // than "a", giving 32 characters for the 16-byte digest.
    for (i in byteArray.indices) {
        if (Integer.toHexString(0xFF and byteArray[i].toInt()).length == 1) {
            md5StrBuff.append("0").append(Integer.toHexString(0xFF and byteArray[i].toInt()))
        } else {
            md5StrBuff.append(Integer.toHexString(0xFF and byteArray[i].toInt()))
        }
    }
    val md5 = md5StrBuff.toString()

    val params = linkedMapOf<String, String>()
    params["pointId"] = pointId
    params["account"] = account
    params["pwd"] = md5

    val jsonStr = ApiClient.encryptedPost("/point/user/doAuditUserAddPoint.htm?osType=1", params)
    try {
        val json = JSONObject(jsonStr ?: "")
        if (json.has("retCode") && json.getInt("retCode") == 2) {
            PointsApi.clearPointId()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return jsonStr
}
