/*
 * Starts, gates and tracks AI generation jobs that run as WorkManager one-time requests of
 * AiSubStepWork. startSubStepWorkerOrQueue either enqueues a job through startSubStepWorker or,
 * once six request ids are tracked, hands the studio record to StudioDatabase.queueStudioData so
 * drainQueue can start it later under the plan limit from getMaxWorkerCount. startSubStepWorker
 * flattens params into WorkManager Data, moves large strings into files that resolveFileParams
 * turns back into text, debits the cached point balance, and observes the job with a
 * WorkStatusObserver that is given a callback to unregister itself. handleWorkResult turns a job's
 * state and error code into toasts, delayed points dialogs and a daily counter. pendingWorkIds,
 * pendingParams and the activity fields are shared by all these paths.
 */
package com.sysalor.quickart.plugins.worker

import analytics.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.model.e_2
import com.sysalor.quickart.event.NativeStudioRefreshEvent
import com.sysalor.quickart.ui.activity.points.NativePointsRepository
import com.sysalor.quickart.ui.activity.points.PointBalanceCache
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork
import com.sysalor.quickart.ui.activity.studio.StudioDatabase
import com.sysalor.quickart.utils.AppPrefs
import com.sysalor.quickart.utils.FileNetworkUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import share.intent.AppContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide singleton: every caller shares its fields, so the newest job overwrites
 * pendingParams and currentActivity.
 */
object AiWorkerUtil {

    /** Why a moderation retry (or a new job) may not start. */
    enum class ModerationRetryGateFailure {
        /**
         * checkModerationRetryGate returns HOST_INACTIVE, BALANCE_UNAVAILABLE, DAILY_LIMIT,
         * ACCOUNT_SUSPENDED, POINTS_NOT_ENOUGH and CONCURRENT_LIMIT; the other values are not
         * produced in this object.
         */
        HOST_INACTIVE, BALANCE_UNAVAILABLE, DAILY_LIMIT, ACCOUNT_SUSPENDED, POINTS_NOT_ENOUGH,
        CONCURRENT_LIMIT, BLOCKED, INSUFFICIENT_POINTS, MAX_WORKER_LIMIT_REACHED, NETWORK_ERROR,
        PAYWALL_ALREADY_SHOWN, POINTS_LOCKED, POINTS_UNAVAILABLE, QUEUE_FULL, QUOTA_EXHAUSTED,
        QUOTA_NOT_CONFIGURED, REQUIRED_VIDEO_NOT_READY, USER_QUOTA_EXHAUSTED
    }

    /**
     * String UUIDs of requests enqueued by startSubStepWorker; its size is the in-memory running
     * count behind the limit of six, drainQueue and countConcurrentTasks. Copy-on-write lets
     * cancelAllWorkers iterate while other threads add. Nothing here removes single entries;
     * cancelAllWorkers clears the whole list.
     */
    internal val pendingWorkIds = CopyOnWriteArrayList<String>()
    /**
     * Activity that started the latest job; showForegroundToast falls back to it when
     * foregroundActivity is null, and cancelAllWorkers clears it.
     */
    @JvmField @Volatile var currentActivity: Activity? = null
    /**
     * Copy of the latest job's params plus its "workId" string; only the newest job is kept, and
     * cancelAllWorkers cancels that id.
     */
    internal var pendingParams: LinkedHashMap<String, Any?>? = null
    /** Studio ids of works deleted while their job ran: their observers only clean up. */
    internal val workIdSet = ConcurrentHashMap.newKeySet<Int>()

    /** State of the job last observed (the AI video tab's button reads it). */
    @Volatile var workState: WorkInfo.State? = null

    /**
     * Main-thread scope for drainQueue; Main.immediate runs the launch inline when already on the
     * main thread, and SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Used to mark records queued without blocking the caller.
     */
    internal val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Guards drainQueue against overlapping runs.
     */
    @Volatile internal var draining = false
    /**
     * First choice of context for showForegroundToast; nothing in this object assigns it.
     */
    @JvmField @Volatile var foregroundActivity: Activity? = null
    /**
     * Read without the lock on the fast path and checked again inside it, so the tracker is
     * registered at most once.
     */
    @Volatile private var lifecycleRegistered = false

    /**
     * 入队前检查积分是否足够。
     * 已有结果的任务或 consumeType 为空时直接放行；余额查询失败时返回 false。
     */
    internal suspend fun hasEnoughPointsForQueued(
        dataEntity: NativeStudioWork,
        params: Map<String, Any?>
    ): Boolean {
        // Works that already carry a dataKey or downloadUrl pass without any price lookup or
        // network call.
        if (dataEntity.dataKey.isNotBlank() || dataEntity.downloadUrl.isNotBlank()) return true

        val requiredPoints: Int
        val consumeType = params["consumeType"]?.toString().orEmpty()
        // Without a consumeType no price can be looked up, so the job is allowed.
        if (consumeType.isBlank()) {
            return true
        } else {
            // The price lookup runs on IO; 100000 is passed as fallbackPoints, and the aiMusicMv
            // check below leaves a result equal to it unscaled.
            val basePoints = withContext(Dispatchers.IO) {
                NativePointsRepository.getRequiredPointsInternal(
                    key = consumeType,
                    materialName = getStyleJson(params)?.optString("model")?.takeIf { it.isNotBlank() },
                    durationName = getStyleString(params, "duration"),
                    resolutionName = getStyleString(params, "resolution"),
                    requiresSound = getAudioSwitch(params),
                    fallbackPoints = 100000
                )
            }
            // For aiMusicMv a positive price is multiplied by e_2.E(params); a price of 0, a
            // negative one or exactly 100000 is kept as it is.
            requiredPoints = if (params["aiType"]?.toString() == "aiMusicMv" && basePoints > 0 && basePoints != 100000) {
                e_2.E(params) * basePoints
            } else {
                basePoints
            }
        }
        // A price of zero or less needs no balance, so the balance is not fetched.
        if (requiredPoints <= 0) return true

        // Asks for a refreshed balance rather than the cached one.
        val balanceStatus = withContext(Dispatchers.IO) {
            NativePointsRepository.getPointBalanceStatus(refresh = true)
        }
        // A failed balance fetch blocks the job instead of assuming enough points.
        if (!balanceStatus.fetchSuccess) {
            return false
        }

        // An exact balance is enough: 100 points against a price of 100 gives 0 and passes, 99
        // gives -1 and fails.
        return (balanceStatus.pointNumber - requiredPoints) >= 0
    }

    /**
     * Cancels the job recorded in pendingParams and every tracked request, clears both, posts a
     * studio refresh and drops currentActivity.
     */
    fun cancelAllWorkers(activity: Activity) {
        val workManager = WorkManager.getInstance(activity.applicationContext)
        val workId = pendingParams?.get("workId") as? String
        if (workId != null) {
            workManager.cancelWorkById(UUID.fromString(workId))
        }
        pendingParams = null
        // Each id is cancelled in its own try, so one unparsable id does not stop the rest.
        for (id in pendingWorkIds) {
            try {
                workManager.cancelWorkById(UUID.fromString(id))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        pendingWorkIds.clear()
        postStudioRefresh()
        currentActivity = null
    }

    /**
     * Runs its checks in a fixed order and returns the first failure: inactive host, balance
     * fetch, ban codes 1420 and 1421, points, then the concurrent limit. It does not switch to IO
     * itself, so the caller's dispatcher performs the lookups. The third result field carries the
     * worker limit only for CONCURRENT_LIMIT and is 0 otherwise.
     */
    suspend fun checkModerationRetryGate(
        params: Map<String, Any?>,
        activity: Activity?
    ): ModerationRetryGateResult {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return ModerationRetryGateResult(false, ModerationRetryGateFailure.HOST_INACTIVE, 0)
        }

        val consumeType = params["consumeType"]?.toString().orEmpty()
        // With a blank consumeType the price is the numeric "points" param, or 0 when it is
        // missing or not a Number, which skips the points check.
        val requiredPoints = if (consumeType.isBlank()) {
            (params["points"] as? Number)?.toInt() ?: 0
        } else {
            NativePointsRepository.getRequiredPointsInternal(
                key = consumeType,
                materialName = getStyleJson(params)?.optString("model")?.takeIf { it.isNotBlank() },
                durationName = getStyleString(params, "duration"),
                resolutionName = getStyleString(params, "resolution"),
                requiresSound = getAudioSwitch(params),
                fallbackPoints = 100000
            )
        }

        val balanceStatus = NativePointsRepository.getPointBalanceStatus(refresh = true)
        if (!balanceStatus.fetchSuccess) {
            return ModerationRetryGateResult(false, ModerationRetryGateFailure.BALANCE_UNAVAILABLE, 0)
        }

        // Ban codes are checked before points, so a banned account reports the ban even when it
        // also lacks points.
        when (balanceStatus.banCode) {
            1420 ->
                return ModerationRetryGateResult(false, ModerationRetryGateFailure.DAILY_LIMIT, 0)
            1421 ->
                return ModerationRetryGateResult(false, ModerationRetryGateFailure.ACCOUNT_SUSPENDED, 0)
        }

        // E.g. balance 80 against a price of 100 gives -20 and POINTS_NOT_ENOUGH; a price of 0 or
        // less never fails here.
        if (requiredPoints > 0 && (balanceStatus.pointNumber - requiredPoints) < 0) {
            return ModerationRetryGateResult(false, ModerationRetryGateFailure.POINTS_NOT_ENOUGH, 0)
        }

        val maxWorkerCount = getMaxWorkerCount()
        // The running count is tracked ids plus studio rows with resultStatus 6; with a limit of
        // 1, one tracked job already blocks.
        if (countConcurrentTasks(activity) >= maxWorkerCount) {
            return ModerationRetryGateResult(false, ModerationRetryGateFailure.CONCURRENT_LIMIT, maxWorkerCount)
        }

        return ModerationRetryGateResult(true, null, 0)
    }

    /**
     * If e_2.j() throws or returns null the flag stays false, so a later call tries again.
     */
    fun ensureLifecycleRegistered() {
        if (lifecycleRegistered) return
        synchronized(this) {
            if (lifecycleRegistered) return
            val application = runCatching { e_2.j() }.getOrNull() ?: return
            application.registerActivityLifecycleCallbacks(ForegroundActivityTracker())
            lifecycleRegistered = true
        }
    }

    /**
     * True only for code 54100 together with aiType "aiTextToVideo3"; handleWorkResult uses it to
     * pick a separate toast.
     */
    fun isTextToVideo3PointsError(code: Int, aiType: String): Boolean {
        return code == 54100 && aiType == "aiTextToVideo3"
    }

    /**
     * Only two state values act: 0 increments the daily counter, logs and shows a short toast; 4
     * chooses a message from connectivity and errorCode; any other state does nothing.
     */
    fun handleWorkResult(state: Int, errorCode: Int, aiType: String) {
        if (state != 0) {
            if (state == 4) {
                // A cached network state is preferred; only when none is cached is
                // ConnectivityManager asked, and an exception there counts as connected.
                val cachedConnected = if (FileNetworkUtils.isNetworkStateCached) FileNetworkUtils.cachedNetworkAvailable else null
                val connected = cachedConnected ?: runCatching {
                    val manager = e_2.j().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    // With no ConnectivityManager the device is treated as connected, so the
                    // error-code message is shown rather than the offline one.
                    if (manager == null) {
                        true
                    } else {
                        val activeNetwork = manager.activeNetwork
                        // Connected only when the active network reports internet capability; no
                        // active network or no capabilities counts as offline.
                        if (activeNetwork != null) {
                            manager.getNetworkCapabilities(activeNetwork)
                                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                        } else {
                            false
                        }
                    }
                }.getOrDefault(true)

                // Offline takes precedence over every errorCode and shows a short toast.
                if (!connected) {
                    showForegroundToast(2131820872, false)
                } else {
                    // 54100 and 71007 both open dialog type 0 at once; the toast then narrows from
                    // 54100 with aiTextToVideo3, to any other 54100, to 71007.
                    val isPointsShortage = errorCode == 54100 || errorCode == 71007
                    val isTextToVideoPoints = errorCode == 54100
                    val isTextToVideo3 = isTextToVideo3PointsError(errorCode, aiType)
                    val isForbidden = errorCode == 403
                    if (isPointsShortage) {
                        showPointsDialogDelayed(0)
                        if (isTextToVideo3) {
                            showForegroundToast(2131820859, true)
                        } else if (isTextToVideoPoints) {
                            showForegroundToast(2131820848, true)
                        } else {
                            showForegroundToast(2131820920, true)
                        }
                    } else if (isForbidden) {
                        showForegroundToast(2131820899, true)
                    } else if (errorCode == 1420) {
                        showPointsDialogDelayed(1)
                    } else if (errorCode == 1421) {
                        showPointsDialogDelayed(2)
                    } else if (errorCode == 1407) {
                        AnalyticsLogger.logEvent("\u79ef\u5206toast_1407")
                        showForegroundToast(2131820914, true)
                    } else if (errorCode == 1406) {
                        AnalyticsLogger.logEvent("\u79ef\u5206toast_1406")
                        showForegroundToast(2131820915, true)
                    } else if (errorCode == 1405) {
                        AnalyticsLogger.logEvent("\u79ef\u5206toast_1405")
                        showForegroundToast(2131820916, true)
                    } else if (errorCode == 1404) {
                        AnalyticsLogger.logEvent("\u79ef\u5206toast_1404")
                        showForegroundToast(2131820917, true)
                    } else if (errorCode == 1403) {
                        AnalyticsLogger.logEvent("\u79ef\u5206toast_1403")
                        showForegroundToast(2131820918, true)
                    } else if (errorCode == 1402) {
                        AnalyticsLogger.logEvent("\u79ef\u5206toast_1402")
                        showForegroundToast(2131820919, true)
                    } else if (errorCode != 1408) {
                        if (aiType == "aiMusicMv" && errorCode == 431) {
                            showForegroundToast(2131821111, true)
                        } else if (aiType == "aiMusicMv") {
                            showForegroundToast(2131821110, true)
                        } else {
                            showForegroundToast(2131820831, true)
                        }
                    }
                }
            }
        } else {
            // 累加当天生成次数
            runCatching {
                // Read and write failures are swallowed separately: a failed read restarts the
                // count at 1, and a failed write leaves the stored count unchanged.
                val count = try {
                    if (!TextUtils.isEmpty("createImageTimesOneDay")) {
                        AppPrefs.getInt(0, "createImageTimesOneDay")
                    } else {
                        0
                    }
                } catch (e: Exception) {
                    0
                }
                try {
                    if (!TextUtils.isEmpty("createImageTimesOneDay")) {
                        AppPrefs.putInt(count + 1, "createImageTimesOneDay")
                    }
                } catch (e: Exception) {
                }
            }
            AnalyticsLogger.logEvent("aAI\u7ed8\u56fe_\u524d\u540e\u53f0\u603b\u751f\u6210")
            showForegroundToast(2131820900, false)
        }
    }

    /**
     * An EventBus failure is swallowed, so callers carry on with their cleanup.
     */
    fun postStudioRefresh() {
        runCatching {
            EventBus.getDefault().post(NativeStudioRefreshEvent())
        }
    }

    /**
     * 将以 wm_file_param:// 开头的参数值替换为对应文件的内容。
     */
    fun resolveFileParams(raw: Map<String, Any?>): Map<String, Any?> {
        // When no value carries the marker, the same map instance is returned, not a copy.
        if (raw.isEmpty() || raw.values.none { (it as? String)?.startsWith("wm_file_param://") == true }) {
            return raw
        }
        val resolved = raw.toMutableMap()
        for ((key, value) in raw) {
            // Only String values with the marker are replaced; every other key keeps its value in
            // the copy.
            val fileParam = (value as? String)?.takeIf { it.startsWith("wm_file_param://") } ?: continue
            val path = fileParam.removePrefix("wm_file_param://")
            // A missing or unreadable file gives an empty string, so the key stays present but
            // empty; readText decodes as UTF-8, the charset startSubStepWorker writes.
            val content = runCatching {
                val file = File(path)
                if (file.exists()) file.readText() else ""
            }.getOrDefault("")
            resolved[key] = content
        }
        return resolved
    }

    /**
     * A missing, blank or unparsable aiModelJson all give null.
     */
    fun getAiModelJson(params: Map<String, Any?>): JSONObject? {
        val text = params["aiModelJson"]?.toString()?.takeIf { it.isNotBlank() } ?: return null
        return runCatching { JSONObject(text) }.getOrNull()
    }

    /**
     * aiModelJson wins; style is read only when aiModelJson has no non-blank value. E.g.
     * aiModelJson {"duration":""} with style {"duration":"5s"} returns "5s".
     */
    fun getStyleString(params: Map<String, Any?>, key: String): String? {
        getAiModelJson(params)?.optString(key)?.takeIf { it.isNotBlank() }?.let { return it }
        return getStyleJson(params)?.optString(key)?.takeIf { it.isNotBlank() }
    }

    /**
     * A present audioSwitch key wins over style's bgm even when it is false; null only when
     * neither key exists.
     */
    fun getAudioSwitch(params: Map<String, Any?>): Boolean? {
        getAiModelJson(params)?.takeIf { it.has("audioSwitch") }?.let { return it.optBoolean("audioSwitch") }
        getStyleJson(params)?.takeIf { it.has("bgm") }?.let { return it.optBoolean("bgm") }
        return null
    }

    fun getStyleJson(params: Map<String, Any?>): JSONObject? {
        val text = params["style"]?.toString()?.takeIf { it.isNotBlank() } ?: return null
        return runCatching { JSONObject(text) }.getOrNull()
    }

    /**
     * Runs inline on the main looper, so a main-thread caller sees the effect before returning;
     * otherwise it posts.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post { block() }
        }
    }

    /**
     * The dialog is posted 500 ms later on the main looper from any calling thread, and type is
     * passed to DialogShowRunnable as it is.
     */
    fun showPointsDialogDelayed(type: Int) {
        Handler(Looper.getMainLooper()).postDelayed(DialogShowRunnable(type), 500L)
    }

    /**
     * The tracker is registered before the lookup. If foregroundActivity is set but finishing or
     * destroyed, currentActivity is not tried and the application context is used; when that is
     * unavailable too, the toast is dropped.
     */
    fun showForegroundToast(resId: Int, isLong: Boolean) {
        ensureLifecycleRegistered()
        // 优先使用前台 Activity，其次是发起任务的 Activity，最后回退到 Application
        val activity = (foregroundActivity ?: currentActivity)?.takeIf { !it.isFinishing && !it.isDestroyed }
        val context: Context = activity ?: runCatching { e_2.j() }.getOrNull() ?: return
        runOnMainThread {
            Toast.makeText(context, resId, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }

    // ─── Generation Job Enqueue ───

    fun startSubStepWorker(activity: Activity, params: Map<String, Any?>) {
        // Stored before enqueueing so this job's toasts can fall back to it.
        currentActivity = activity
        ensureLifecycleRegistered()

        // 扁平化参数类型
        val state = WorkInfo.State.ENQUEUED
        if (params.containsKey("isRewardSuccess")) {
            val isRewardSuccess = params["isRewardSuccess"] as Boolean?
        }
        val ctx = activity.applicationContext

        val sanitized = LinkedHashMap<String, Any>()
        for ((k, v) in params) {
            // Data holds only primitives, Strings and their arrays, so the rest is flattened:
            // Short and Byte widen to Int, other Numbers become Double, JSON, maps and collections
            // become JSON text, and anything else its toString. Null values are dropped, so those
            // keys are absent from the input.
            val converted: Any? = when (v) {
                null -> null
                is String, is Boolean, is Int, is Long, is Float, is Double -> v
                is BooleanArray, is IntArray, is LongArray, is FloatArray, is DoubleArray -> v
                is Array<*> -> {
                    val arr = v
                    // An all-String array, including an empty one, stays String[]; an array
                    // holding nulls or other types becomes JSON text.
                    if (arr.all { it is String }) arr.filterIsInstance<String>().toTypedArray()
                    else AppPrefs.toJson(arr) ?: ""
                }
                is Short -> v.toInt()
                is Byte -> v.toInt()
                is Number -> v.toDouble()
                is JSONObject, is JSONArray, is Map<*, *>, is Collection<*> ->
                    AppPrefs.toJson(v) ?: ""
                else -> v.toString()
            }
            if (converted != null) sanitized[k] = converted
        }

        // 大 payload 检测：超过 8KB 将大字符串写入文件
        val initialSize = payloadSize(sanitized)
        // WorkManager limits serialized Data to 10 KB, so above 8192 bytes by payloadSize strings
        // are moved into files under filesDir/ai_worker_params until the estimate fits.
        if (initialSize > 8 * 1024) {
            val cacheDir = File(ctx.filesDir, "ai_worker_params")
            cacheDir.mkdirs()
            try {
                // Files older than one hour are deleted, so a job must read its file within that
                // hour or a later large enqueue may remove it.
                val cutoff = System.currentTimeMillis() - 60 * 60 * 1000L
                cacheDir.listFiles()?.forEach { f -> if (f.lastModified() < cutoff) f.delete() }
            } catch (_: Throwable) {}
            val valueToPath = mutableMapOf<String, String>()
            // Largest strings first, so few files are written: e.g. 6 KB and 3 KB strings in a 9.2
            // KB payload, where moving the 6 KB one brings it near 3.3 KB and ends the loop.
            val stringKeys = sanitized.entries.asSequence()
                .filter { it.value is String }
                .sortedByDescending { (sanitized[it.key] as String).toByteArray(Charsets.UTF_8).size }
                .map { it.key }.toList()
            for (key in stringKeys) {
                if (payloadSize(sanitized) <= 8 * 1024) break
                val value = sanitized[key] as? String ?: continue
                val bytes = value.toByteArray(Charsets.UTF_8)
                // Strings under 512 bytes are never moved, so a payload made of many small values
                // can stay above 8 KB.
                if (bytes.size < 512) continue
                // Equal values share one file through valueToPath; a failed write leaves that key
                // inline.
                val path = valueToPath[value] ?: run {
                    val fileName = UUID.randomUUID().toString() + ".txt"
                    val file = File(cacheDir, fileName)
                    if (runCatching { file.writeBytes(value.toByteArray(Charsets.UTF_8)) }.isSuccess) {
                        file.absolutePath.also { valueToPath[value] = it }
                    } else {
                        null
                    }
                }
                // The marker prefix is what resolveFileParams looks for.
                if (path != null) sanitized[key] = "wm_file_param://$path"
            }
            if (payloadSize(sanitized) > 10 * 1024) {
                payloadSize(sanitized)
            }
        }

        val data = Data.Builder().putAll(sanitized).build()

        // 逐字段统计大小
        run {
            val keyValueMap = data.keyValueMap
            for ((k, v) in keyValueMap) {
                val size = when (v) {
                    is String -> v.toByteArray(Charsets.UTF_8).size
                    is Array<*> -> v.joinToString(",") { it.toString() }.toByteArray(Charsets.UTF_8).size
                    else -> v.toString().toByteArray(Charsets.UTF_8).size
                }
                val keyLength = k.toByteArray(Charsets.UTF_8).size
                if (size > 200) {
                    StringBuilder().append(k).append("=").append(size).append("B; ")
                }
            }
        }

        // 创建入队请求
        val builder = OneTimeWorkRequest.Builder(AiSubStepWork::class.java)
        // Asks for expedited execution; once the app's expedited quota is spent the request runs
        // as ordinary work rather than failing.
        val policy = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST
        builder.setExpedited(policy)
        builder.setInputData(data)

        val studioId = params["studioDataID"] as? Number
        // The studio_<id> tag lets the work for one record be found by tag; ids of 0 or less get
        // no tag.
        if (studioId != null) {
            val wid = studioId.toInt()
            if (wid > 0) {
                builder.addTag("studio_$wid")
            }
        }

        val workRequest = builder.build()
        val nr = workRequest.id

        // 将 work ID 加入跟踪集合
        if (!pendingWorkIds.contains(nr.toString())) {
            pendingWorkIds.add(nr.toString())
        }

        // 更新积分缓存
        val existingId = params["studioDataID"] as? Number
        val dataId = existingId?.toInt() ?: -1
        val mckKey = params["mck_key"]?.toString()
        // Jobs reusing an earlier result (mck_key or downloadUrl present) are not debited.
        val hasHistoricalResult = !mckKey.isNullOrBlank() || !params["downloadUrl"]?.toString().isNullOrBlank()
        if (!hasHistoricalResult) {
            val points = (params["points"] as? Number)?.toInt() ?: 0
            val workIdText = nr.toString()
            val currentAtMillis = System.currentTimeMillis()
            // Debits ahead of the server under the PointBalanceCache lock: points come off the
            // cached, else last known, balance floored at 0 and are recorded under the work id.
            // E.g. balance 30 and points 50 gives 0; with no known balance nothing is recorded.
            synchronized(PointBalanceCache) {
                if (points > 0) {
                    val balance = PointBalanceCache.getCachedBalance(currentAtMillis) ?: PointBalanceCache.lastPoints
                    if (balance != null) {
                        PointBalanceCache.cachedBalance = (balance - points).coerceAtLeast(0)
                        PointBalanceCache.cachedAtMillis = currentAtMillis
                        PointBalanceCache.pendingTasks[workIdText] = points
                    }
                }
            }
        }

        // Overwrites the previous job's entry; older jobs can still be cancelled through
        // pendingWorkIds.
        pendingParams = LinkedHashMap(params).apply { this["workId"] = nr.toString() }

        val workManager = WorkManager.getInstance(activity.applicationContext)
        workManager.enqueue(workRequest)
        // Observed forever, so the observer is not tied to the activity lifecycle and needs
        // removeSelf to be unregistered.
        val liveData = workManager.getWorkInfoByIdLiveData(nr)

        // 观察任务状态，removeSelf 用于解除注册
        val thisRef = Ref.ObjectRef<WorkStatusObserver?>()
        // The lambda reads thisRef only when called, which lets it refer to the observer created
        // after it.
        val removeSelf = {
            thisRef.element?.let { liveData.removeObserver(it) }
            Unit
        }
        // dataId is -1 when params have no studioDataID; the observer gets its own copy of params.
        val obs = WorkStatusObserver(dataId, nr, activity, removeSelf, LinkedHashMap(params))
        thisRef.element = obs
        liveData.observeForever(obs)
    }

    /**
     * Returns false once six or more requests are tracked; a record with id above 0 is passed to
     * queueStudioData off the main thread so drainQueue can start it later. This fixed limit of
     * six differs from getMaxWorkerCount.
     */
    fun startSubStepWorkerOrQueue(activity: Activity, params: Map<String, Any?>): Boolean {
        if (pendingWorkIds.size >= 6) {
            val studioId = params["studioDataID"] as? Number
            val dataId = studioId?.toInt() ?: -1
            if (dataId > 0) {
                val ctx = activity.applicationContext
                ioScope.launch {
                    StudioDatabase.queueStudioData(ctx, dataId)
                }
            }
            return false
        }
        startSubStepWorker(activity, params)
        return true
    }

    // ─── Queue Drain ───

    fun drainQueuedTasks(activity: Activity) {
        // drainQueue checks the flag again, since it is only set inside that function.
        if (draining) return
        uiScope.launch { drainQueue(activity) }
    }

    /**
     * Starts queued works (resultStatus 6), oldest first, while running jobs stay under the
     * plan's worker limit.
     */
    private suspend fun drainQueue(activity: Activity) {
        // Check and set run on the main thread with no suspension between them, so two drains
        // cannot both pass.
        if (draining) return
        draining = true
        try {
            val maxWorkers = getMaxWorkerCount()
            val queued = withContext(Dispatchers.IO) { StudioDatabase.queryQueued(activity) }
            for ((id, saved) in queued) {
                // Stops when tracked ids reach the plan limit or the activity goes away; the
                // remaining rows stay queued for a later drain.
                if (pendingWorkIds.size >= maxWorkers || activity.isFinishing || activity.isDestroyed) break
                val params = LinkedHashMap(saved).apply { this["studioDataID"] = id }
                // The status becomes 1 before the job starts, so the row no longer counts as
                // queued in countConcurrentTasks.
                withContext(Dispatchers.IO) { StudioDatabase.updateResultStatus(activity, id, 1) }
                startSubStepWorker(activity, params)
            }
        } finally {
            draining = false
        }
    }

    /**
     * Tracked ids plus rows with resultStatus 6; a missing database file, a missing table or any
     * failure opening or querying counts as 0 rows.
     */
    internal fun countConcurrentTasks(activity: Activity): Int {
        val memCount = pendingWorkIds.size
        val dbFile = StudioDatabase.findDbFile(activity)
        val dbCount = if (dbFile != null) {
            runCatching {
                SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                    if (!StudioDatabase.hasStudioTable(db)) return@use 0
                    StudioDatabase.addMissingColumns(db)
                    db.rawQuery(
                        "SELECT COUNT(*) FROM studio WHERE resultStatus = ?",
                        arrayOf("6")
                    ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
                }
            }.getOrDefault(0)
        } else 0
        return memCount + dbCount
    }

    /** Deletes the "ai image" folder of a job's temporary images; a failure leaves what is left. */
    fun clearImageCache(cacheHost: Context) {
        runCatching {
            val dir = File(cacheHost.filesDir, "ai image")
            if (dir.exists()) dir.deleteRecursively()
        }
    }

    /**
     * Picks the field of the "concurrent" Remote Config JSON for the subscription type: 0
     * lifetime, 1 and 2 monthly, 3 yearly, 8 weekly. Any other type, missing config or field, or
     * any error gives 1. E.g. type 3 with {"yearly":4} gives 4.
     */
    suspend fun getMaxWorkerCount(): Int {
        val concurrentConfig = runCatching {
            val configValue = try {
                FirebaseRemoteConfig.getInstance().getString("concurrent")
            } catch (_: Throwable) {
                ""
            }
            if (configValue.isNullOrEmpty()) null else JSONObject(configValue)
        }.getOrNull()
        val subType = runCatching { NativePointsRepository.getVipSubscribeType() }.getOrNull()
        return runCatching {
            when (subType) {
                0 -> concurrentConfig?.optInt("lifetime", 1) ?: 1
                1, 2 -> concurrentConfig?.optInt("monthly", 1) ?: 1
                3 -> concurrentConfig?.optInt("yearly", 1) ?: 1
                8 -> concurrentConfig?.optInt("weekly", 1) ?: 1
                else -> 1
            }
        }.getOrDefault(1)
    }

    /**
     * Estimates Data size as key bytes plus value bytes, an Array counting one extra byte per
     * element. E.g. key "a" with "héllo" gives 1 + 6 = 7, since é takes two bytes in UTF-8.
     */
    fun payloadSize(map: LinkedHashMap<String, Any>): Int {
        var total = 0
        for ((k, v) in map) {
            total += k.toByteArray(Charsets.UTF_8).size
            total += when (v) {
                is String -> v.toByteArray(Charsets.UTF_8).size
                is Array<*> -> v.sumOf { it.toString().toByteArray(Charsets.UTF_8).size + 1 }
                else -> v.toString().toByteArray(Charsets.UTF_8).size
            }
        }
        return total
    }
}

/** A job whose moderation retry could not start: its failure goes on the studio record. */
internal fun startSubStepWorkerBlock(params: Map<String, Any?>) {
    // Errors from saveResult are ignored, and the refresh is posted even when there is no valid
    // id.
    val studioId = (params["studioDataID"] as? Number)?.toInt() ?: -1
    if (studioId > 0) {
        runCatching { StudioDatabase.saveResult(AppContext.getContext(), studioId, params) }
    }
    AiWorkerUtil.postStudioRefresh()
}
