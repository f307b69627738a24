/*
 * Posts the given identity and package fields as an ordered map to the bind-related-package
 * endpoint and returns the raw reply; every field is sent as given, even when empty.
 */
package com.sysalor.points.api

internal suspend fun bindRelatedPackageRequest(
    uuId: String, pkgName: String, osType: String,
    pointId: String, lang: String, credential: String, email: String, userId: String
): String? {
    val attr = linkedMapOf<String, String>()
    attr["uuId"] = uuId
    attr["pkgName"] = pkgName
    attr["osType"] = osType
    attr["pointId"] = pointId
    attr["lang"] = lang
    attr["credential"] = credential
    attr["email"] = email
    attr["userId"] = userId
    return ApiClient.encryptedPost("/point/user/bindRelatedPackage.htm", attr)
}
