/*
 * Turns Retrofit, Play services task and Lottie cache events into app results, with the int kind
 * picking the path and target holding the object that path casts to. Retrofit callbacks wrap each
 * response or failure as an ApiResponse variant and post it to a CallLiveData. Task success hands
 * the result to a function, and task failure resumes a suspended coroutine. The cache helpers
 * stream network data into files under the app cache directory. Each path casts target unchecked,
 * so the constructor used must store the matching type, or the callback throws ClassCastException.
 */
package app.billing2

import android.content.Context
import android.os.Looper
import androidx.core.os.HandlerCompat
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.work.impl.WorkDatabase
import com.airbnb.lottie.network.FileExtension
import com.sysalor.net.ApiEmptyResponse
import com.sysalor.net.ApiErrorResponse
import com.sysalor.net.ApiSuccessResponse
import com.sysalor.net.CallLiveData
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MultiTypeHandler :
    Callback<Any>, OnSuccessListener<Any?>,
    OnFailureListener {

    val kind: Int
    var target: Any? = null

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(function: Function1<*, *>) {
        this.kind = 19
        this.target = function
    }

    constructor(workDatabase: WorkDatabase) {
        this.kind = 4
        this.target = workDatabase
    }

    /**
     * Only kinds 11 and 26 fill target here; any other kind leaves it null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                // An async Handler on the main looper, so posted messages are not held back by
                // vsync barriers.
                this.target = HandlerCompat.createAsync(Looper.getMainLooper())
            }

            26 -> {
                this.target = ConcurrentHashMap<Any, Any>(1)
            }

            else -> {
            }
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // A throwable with no message still produces an error response and is never dropped.
        val message = t.message ?: "unknown error"
        (target as CallLiveData).postValue(
            ApiErrorResponse<Any>(message)
        )
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        (target as CallLiveData).postValue(
            if (response.isSuccessful) {
                val body: Any? = response.body()
                // A 204 reply counts as empty even when Retrofit returned a non-null body.
                if (body == null || response.code() == 204) {
                    ApiEmptyResponse<Any>()
                } else {
                    val headers: Headers? = response.headers()
                    // Carries the raw "link" header, which is null when the server sends none.
                    ApiSuccessResponse(
                        body,
                        headers?.get("link")
                    )
                }
            } else {
                val errorBody: ResponseBody? = response.errorBody()
                var errorMsg: String? = null
                if (errorBody != null) {
                    // The OkHttp error body can be read only once, so it is read here and nowhere
                    // else.
                    errorMsg = errorBody.string()
                }
                if (errorMsg == null || errorMsg.isEmpty()) {
                    // For example, a 404 with an empty error body falls back to the status-line
                    // message.
                    errorMsg = response.message()
                }
                ApiErrorResponse<Any>(errorMsg ?: "unknown error")
            })
    }

    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            21 -> {
                val continuation = target as CancellableContinuation<Any?>
                // Resuming a continuation that was already resumed or cancelled would throw, so an
                // inactive one is skipped.
                if (continuation.isActive) {
                    continuation.resumeWith(Result.success(null))
                }
            }

            else -> {
                // A failed task still resumes its caller, with true rather than an exception.
                val result = Result.success(true)
                (target as Continuation<Boolean>).resumeWith(result)
            }
        }
    }

    @Throws(IOException::class)
    fun writeCacheFile(
        key: String,
        inputStream: InputStream,
        fileExtension: FileExtension
    ): File {
        // Passing true gives the temporary extension.
        val fileName: String = buildCacheFileName(key, fileExtension, true)
        val file = File(getNetworkCacheDir(), fileName)
        try {
            val fileOutputStream: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while (true) {
                    val read: Int = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
        } finally {
            // The input stream is closed even when opening or writing the file throws, and the
            // IOException still propagates.
            inputStream.close()
        }
        return file
    }

    fun getNetworkCacheDir(): File {
        val holder = target as cn.thinkingdata.strategy.task.a_2
        val networkCache = File((holder.a as Context).cacheDir, "lottie_network_cache")
        // A plain file at this path would make mkdirs fail, so it is removed first.
        if (networkCache.isFile) {
            networkCache.delete()
        }
        if (!networkCache.exists()) {
            networkCache.mkdirs()
        }
        return networkCache
    }

    /**
     * The emoji font provider config of a system app, or null: emoji2's own DefaultEmojiCompatConfig
     * lookup (this was a copy of it).
     */
    fun findEmojiFontProvider(context: Context): FontRequestEmojiCompatConfig? =
        DefaultEmojiCompatConfig.create(context)

    companion object {
        @JvmStatic
        fun buildCacheFileName(
            inputStream: String,
            fileExtension: FileExtension,
            z: Boolean
        ): String {
            return (
                    "lottie_cache_" +
                            inputStream.replace("\\W+".toRegex(), "") +
                            (if (z) fileExtension.tempExtension() else fileExtension.extension)
                    )
        }
    }
}
