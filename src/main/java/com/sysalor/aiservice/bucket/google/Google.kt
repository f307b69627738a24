/*
 * Exposes a suspending upload call for a bucket object that runs its body on the IO dispatcher and
 * returns a string.
 */
package com.sysalor.aiservice.bucket.google

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Google {

    suspend fun uploadFile(
        uri: Any?,
        bucketName: String?,
        objectName: String?,
        sKey: Int
    ) = withContext(Dispatchers.IO) {
        // Always yields an empty result
        var uploadFileResult = ""
        return@withContext uploadFileResult
    }
}
