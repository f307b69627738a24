/*
 * Puts a local file into a named S3 bucket under the given key, using credentials and a client
 * built afresh on each call, and returns the string produced from the client for that bucket and
 * key. The work runs on Dispatchers.IO, and any error yields an empty string.
 */
package com.sysalor.aiservice.bucket.aws

import logging.AiLogger
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.PutObjectRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object Aws {
    suspend fun uploadFile(
        accessKey: String,
        secretKey: String,
        bucketName: String,
        region: String,
        fileKey: String,
        file: File,
    ): String = withContext(Dispatchers.IO) {
        try {
            val cred = BasicAWSCredentials(accessKey, secretKey)
            val client = AmazonS3Client(cred, RegionUtils.a(region))
            val putObjectRequest = PutObjectRequest(bucketName, fileKey, file)
            // The object is stored with the PublicRead canned ACL.
            putObjectRequest.cannedAcl = CannedAccessControlList.PublicRead
            client.putObject(putObjectRequest)
            return@withContext client.p(bucketName, fileKey).toString()
        } catch (e: Throwable) {
            e.printStackTrace()
            e.message?.let {
                AiLogger.logError("aiservice", "error : $it")
            }
            e.localizedMessage?.let {
                AiLogger.logError("aiservice", "error : $it")
            }
            return@withContext ""
        }
    }
}
