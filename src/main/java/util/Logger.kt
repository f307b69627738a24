package util

import android.util.Log
import java.io.File

/** Log lines and result-file naming for the AI service requests. */
object Logger {
    private const val TAG = "AiService"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun logWithTag(tag: String, message: String) {
        Log.i(tag, message)
    }

    /** The directory [name] below [root], created when missing; null if it can't be made. */
    fun file(root: File, name: String): File? {
        val dir = File(root, name)
        return if (dir.mkdirs() || dir.isDirectory) dir else null
    }

    /** The last path segment of a URL, without its query. */
    fun getFileName(url: String): String = url.substringBefore('?').substringAfterLast('/')
}
