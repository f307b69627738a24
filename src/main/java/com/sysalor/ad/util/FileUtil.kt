/*
 * Reads an asset file into a string and turns JSON array text into a string list; both functions
 * catch failures and return an empty result.
 */
package com.sysalor.ad.util

import android.content.Context
import org.json.JSONArray
import java.io.ByteArrayOutputStream

object FileUtil {
    private const val TAG = "FileUtil"

    fun getAssetsFile(context: Context, fileName: String?): String {
        try {
            if (fileName.isNullOrEmpty()) {
                adLogE(TAG, "fileName is null or empty")
                return ""
            }

            // Reads 4096-byte chunks until read returns -1, use closes the stream even on failure,
            // and toString decodes with the platform default charset.
            return context.assets.open(fileName).use { inputStream ->
                val buffer = ByteArray(4096)
                val bos = ByteArrayOutputStream()
                var len: Int

                while (inputStream.read(buffer).also { len = it } > 0) {
                    bos.write(buffer, 0, len)
                }
                bos.toString()
            }
        } catch (e: Exception) {
            adLogE(
                TAG,
                "Failed to read asset file: $fileName, error: ${e.message}",
                e
            )
        }

        return ""
    }

    /**
     * Malformed text, a non-array value or any failing element gives an empty list, never a
     * partial one.
     */
    fun jsonToList(json: String): List<String> {
        return try {
            val list = mutableListOf<String>()
            val jsonArray = JSONArray(json)
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.getString(i))
            }
            list
        } catch (e: Throwable) {
            listOf()
        }
    }
}
