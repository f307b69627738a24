/*
 * Wraps one untyped holder that each method casts to the role it needs. The roles are a Gson
 * target Type for Retrofit body conversion, a single-thread executor for running tasks, a
 * string-to-JsonElement map for building a JsonObject, a MediaBrowserService result for sending
 * media items, or a function invoked on a Play services task success. The Int constructor picks
 * the holder by code. The shared instance from getInstance is built with code 0, so it holds the
 * executor. A method whose cast does not match the holder throws ClassCastException, except
 * execute, which prints and swallows it.
 */
package cn.thinkingdata.strategy.task

import android.media.browse.MediaBrowser
import android.os.Parcel
import android.service.media.MediaBrowserService
import cn.thinkingdata.remoteconfig.task.TaskThreadFactory
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.strategy.tasks.TaskHolder
import okhttp3.ResponseBody
import retrofit2.Converter
import java.lang.reflect.Type
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
class TaskWrapper : OnSuccessListener<Any?>,
    Converter<ResponseBody, Any?> {
    @JvmField
    var holder: Any? = null

    constructor()
    constructor(input: Any?) {
        this.holder = input
    }

    constructor(i: Int) {
        // Codes 3, 7 and 17 give a ThreadLocal, no holder and an insertion-ordered map. Every
        // other value, 0 included, gives an executor with one thread and an unbounded deque, so
        // tasks run one at a time in submission order.
        val createAction = when (i) {
            3 -> {
                ThreadLocal<Any?>()
            }

            7 -> {
                null
            }

            17 -> {
                LinkedHashMap<String, JsonElement>()
            }

            else -> {
                ThreadPoolExecutor(
                    1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingDeque(),
                    TaskThreadFactory(2)
                )
            }
        }
        this.holder = createAction
    }

    override fun convert(value: ResponseBody): Any? {
        try {
            val json = value.string()
            return Gson().fromJson<Any?>(json, holder as Type)
        } finally {
            // The body is closed in finally so it is released even when Gson throws.
            value.close()
        }
    }

    fun execute(runnable: Runnable) {
        try {
            (holder as ThreadPoolExecutor).execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun build(): JsonObject {
        return JsonObject(holder as LinkedHashMap<String, JsonElement>)
    }

    fun put(key: String, element: JsonElement): JsonElement? {
        return (holder as LinkedHashMap<String, JsonElement>).put(key, element)
    }

    fun sendParcelResult(result: Any?) {
        val mediaResult = holder as MediaBrowserService.Result<Any?>
        if (result is List<*>) {
            val list = ArrayList<MediaBrowser.MediaItem>()
            for (parcel in result as List<Parcel>) {
                // Each parcel is rewound before reading because it may still sit at the end of its
                // written data; it is recycled right after the item is created, so the caller must
                // not reuse it.
                parcel.setDataPosition(0)
                list.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel))
                parcel.recycle()
            }
            mediaResult.sendResult(list)
        } else if (result is Parcel) {
            result.setDataPosition(0)
            mediaResult.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(result))
            result.recycle()
        } else {
            // Anything that is neither a list nor a parcel, null included, is sent as a null
            // result.
            mediaResult.sendResult(null)
        }
    }

    fun setTag(tag: String) {
        for (wrapper in TaskHolder.taskArray) {
            (wrapper.a as ThreadLocal<String>).set(tag)
        }
    }

    override fun onSuccess(result: Any?) {
        (holder as (Any?) -> Any?).invoke(result)
    }

    companion object {

        @Volatile
        @JvmField
        var instance: TaskWrapper? = null

        @JvmStatic
        fun getInstance(): TaskWrapper? {
            if (instance == null) {
                synchronized(TaskWrapper::class.java) {
                    if (instance == null) {
                        instance = TaskWrapper(0)
                    }
                }
            }
            return instance
        }

        @JvmStatic
        fun broadcastVerbose(vararg args: Any?) {
            TaskHolder.taskArray.forEach { _ ->
                broadcastVerbose(*args.copyOf())
            }
        }

        @JvmStatic
        fun broadcastWarning(vararg args: Any?) {
            TaskHolder.taskArray.forEach { _ ->
                broadcastWarning(*args.copyOf())
            }
        }

        @JvmStatic
        fun broadcastError(vararg args: Any?) {
            TaskHolder.taskArray.forEach { _ ->
                broadcastError(*args.copyOf())
            }
        }
    }
}
