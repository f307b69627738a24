package cn.thinkingdata.strategy.task

import android.media.browse.MediaBrowser
import android.os.Parcel
import android.service.media.MediaBrowserService
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.u_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.animation.AnimatableValue
import animation.BaseKeyframeAnimation
import animation.ListKeyframeAnimation
import animation.PathKeyframeAnimation
import cn.thinkingdata.remoteconfig.task.TaskThreadFactory
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.obsavel.videoeditor.timelineview.widget.TimeLineViewGroup
import com.yalantis.ucrop.view.TransformImageView
import keyframe.Keyframe
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.strategy.tasks.TaskHolder
import okhttp3.ResponseBody
import retrofit2.Converter
import runnable.DispatchRunnable
import viewmodel.CreationExtras
import viewmodel.ViewModelInitializer
import java.lang.reflect.Type
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@Suppress("UNCHECKED_CAST")
class TaskWrapper : ViewModelProvider.Factory, ActivityResultCallback<ActivityResult>, OnSuccessListener<Any?>,
    Converter<ResponseBody, Any?>, AnimatableValue<Any?, Any?> {
    @JvmField
    var holder: Any? = null

    constructor()
    constructor(input: Any?) {
        this.holder = input
    }

    constructor(i: Int) {
        // The int picks what holder contains. 3 gives a ThreadLocal, 7 gives null, and 17 gives a
        // JSON map. Any other value gives a single-thread executor with an unbounded queue, so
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

    override fun onActivityResult(result: ActivityResult) {
        (holder as ProxyBillingActivityV2).zzb(result)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val initializers = holder as Array<ViewModelInitializer<*>>
        var viewModel: T? = null
        // The last initializer registered for the class wins.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as? T
            }
        }
        // A match whose initializer returns something other than T counts as no initializer and
        // leads to the exception.
        return viewModel
            ?: throw IllegalArgumentException("No initializer set for given class ".concat(modelClass.name))
    }

    override fun convert(value: ResponseBody): Any? {
        try {
            val json = value.string()
            return Gson().fromJson<Any?>(json, holder as Type)
        } finally {
            value.close()
        }
    }

    override fun createAnimation(): BaseKeyframeAnimation<Any?, Any?> {
        val keyframes = holder as List<Keyframe<Any?>>
        // Only the first keyframe is checked when choosing the animation type, so the list must
        // not be empty.
        if (keyframes[0].isStatic()) {
            return ListKeyframeAnimation(keyframes, 1)
        }
        return PathKeyframeAnimation(keyframes)
    }

    override fun getKeyframes(): List<Keyframe<Any?>> {
        return holder as List<Keyframe<Any?>>
    }

    override fun isStatic(): Boolean {
        val keyframes = holder as List<Keyframe<Any?>>
        // The value counts as static only when there is exactly one keyframe and that keyframe is
        // static.
        return keyframes.size == 1 && keyframes[0].isStatic()
    }

    fun execute(runnable: Runnable) {
        // Rejected or failing submissions are printed and dropped rather than rethrown.
        try {
            (holder as ThreadPoolExecutor).execute(runnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun build(): JsonObject {
        return JsonObject(holder as LinkedHashMap<String, JsonElement>)
    }

    fun notifyListeners() {
        val iterator = (holder as TimeLineViewGroup).listeners.iterator()
        if (iterator.hasNext()) {
            u_2.x(iterator.next())
            throw NullPointerException()
        }
    }

    fun postError(e: Exception) {
        (holder as TransformImageView).o.post(DispatchRunnable(this, e, 21))
    }

    fun put(key: String, element: JsonElement): JsonElement? {
        return (holder as LinkedHashMap<String, JsonElement>).put(key, element)
    }

    fun sendParcelResult(result: Any?) {
        val mediaResult = holder as MediaBrowserService.Result<Any?>
        if (result is List<*>) {
            val list = ArrayList<MediaBrowser.MediaItem>()
            for (parcel in result as List<Parcel>) {
                // Each parcel is rewound to the start before it is read and recycled after it, so
                // a parcel cannot be reused once it has been sent.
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
            // A result that is neither a list nor a parcel is sent as null.
            mediaResult.sendResult(null)
        }
    }

    fun setTag(tag: String) {
        // This sets the tag only on the current thread's copy in each wrapper's ThreadLocal.
        for (wrapper in TaskHolder.taskArray) {
            (wrapper.holder as ThreadLocal<String>).set(tag)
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
                        // The shared instance is built with code 0, so its holder is the
                        // single-thread executor.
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
