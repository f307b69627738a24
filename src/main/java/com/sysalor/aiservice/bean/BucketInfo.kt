/*
 * Holds storage bucket credentials and location as a serializable bean, with a check that the
 * required fields are set.
 */
package com.sysalor.aiservice.bean

import java.io.Serializable

class BucketInfo(
    var accessKey: String = "",
    var secretKey: String = "",
    var bucketName: String = "",
    var region: String = "",
    var bucketType: String = "",
    var fileKey: String = ""
) : Serializable {
    /**
     * True only when region and fileKey are ignored and the other four fields are all non-empty.
     */
    fun isEnable(): Boolean {
        return accessKey.isNotEmpty() && secretKey.isNotEmpty() && bucketName.isNotEmpty() && bucketType.isNotEmpty()
    }
}
