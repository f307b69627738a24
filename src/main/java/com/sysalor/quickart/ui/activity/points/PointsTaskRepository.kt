/*
 * Turns PointsApi JSON replies into native task, user-counter and point-history models. Failed
 * calls and unreadable replies become 0, null or empty lists, never exceptions. The task config is
 * cached in AppPrefs under pointsTaskList and used as a fallback when the server reply fails. A
 * separate local status list for three task links is stored under pointsTaskUserList as a JSON
 * array. initUserTasks seeds that list, getTaskStatus and updateTaskStatus call it first, and each
 * update posts NativePointsChangedEvent.
 */
package com.sysalor.quickart.ui.activity.points

import com.sysalor.points.api.PointsApi
import com.sysalor.quickart.R
import com.sysalor.quickart.event.NativePointsChangedEvent
import com.sysalor.quickart.utils.AppPrefs
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import share.intent.AppContext

internal object PointsTaskRepository {
    /**
     * Null input yields an empty list, and entries that are not objects are skipped. Missing
     * numbers default to 0. taskId is read with opt and toString, so numeric and string IDs both
     * become text, and a missing one becomes an empty string.
     */
    fun parseTaskConfigs(array: JSONArray?): List<NativeTaskPointTask> {
        if (array == null) return emptyList()
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                // A missing detail array leaves the task with an empty detail list.
                val detailArray = item.optJSONArray("detail")
                add(
                    NativeTaskPointTask(
                        taskId = item.opt("taskId")?.toString().orEmpty(),
                        taskLink = item.optString("taskLink"),
                        taskName = item.optString("taskName"),
                        taskDesc = item.optString("taskDesc"),
                        point = item.optInt("point", 0),
                        showPointNumber = item.optInt("showPointNumber", 0),
                        pointExpiresDay = item.optInt("pointExpiresDay", 0),
                        dayMaxCount = item.optInt("dayMaxCount", 0),
                        totalMaxCount = item.optInt("totalMaxCount", 0),
                        detail = buildList {
                            if (detailArray != null) {
                                for (detailIndex in 0 until detailArray.length()) {
                                    val detail = detailArray.optJSONObject(detailIndex) ?: continue
                                    // A detail entry without a day field takes its position plus
                                    // one, so the third entry becomes day 3.
                                    add(
                                        NativeTaskPointDetail(
                                            detail.optInt("day", detailIndex + 1),
                                            detail.optInt("point", 0),
                                            detail.optInt("pointExpiresDay", 0)
                                        )
                                    )
                                }
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * Uses the same skipping and zero-defaulting rules as parseTaskConfigs.
     */
    fun parseTaskUserRecords(array: JSONArray?): List<NativeTaskPointUserTask> {
        if (array == null) return emptyList()
        return buildList {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                add(
                    NativeTaskPointUserTask(
                        taskId = item.opt("taskId")?.toString().orEmpty(),
                        dayCount = item.optInt("dayCount", 0),
                        totalCount = item.optInt("totalCount", 0),
                        continuousCount = item.optInt("continuousCount", 0)
                    )
                )
            }
        }
    }

    /**
     * Tries the cache first unless forceRefresh is set, then the network, then the cache again. A
     * forced refresh whose network call fails still returns the stored config if it parses.
     */
    suspend fun loadTaskConfig(forceRefresh: Boolean): NativeTaskConfig? {
        val cachedJson = AppPrefs.getString("pointsTaskList", "") ?: ""
        if (!forceRefresh && cachedJson.isNotBlank()) {
            // A cached string that fails to parse, or lacks retCode 1, falls through to the
            // network.
            parseTaskList(cachedJson)?.let { return it }
        }

        val freshJson = runCatching { PointsApi.getPointTaskConfig() }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }

        if (freshJson != null) {
            val parsed = parseTaskList(freshJson)
            if (parsed != null) {
                // Only a reply that parsed with retCode 1 is stored, so a rejected reply does not
                // overwrite the cache.
                AppPrefs.putString("pointsTaskList", freshJson)
                return parsed
            }
        }
        // Fall back to the cached configuration when the server answer is unusable
        return parseTaskList(cachedJson)
    }

    private fun parseTaskList(json: String): NativeTaskConfig? {
        return runCatching {
            val obj = JSONObject(json)
            // runCatching is inline, so this return exits parseTaskList with null. Malformed JSON
            // throws inside runCatching and also ends as null.
            if (obj.optInt("retCode") != 1) return null
            NativeTaskConfig(
                tasks = parseTaskConfigs(obj.optJSONArray("taskList")),
                userTasks = parseTaskUserRecords(obj.optJSONArray("taskUserList"))
            )
        }.getOrNull()
    }

    /**
     * Returns 0 on failure, blank or malformed JSON, or a retCode other than 1 or 3, so 0 does not
     * distinguish an empty balance from an error.
     */
    suspend fun getPointBalance(): Int {
        val json = runCatching { PointsApi.getPointsBalance(false) }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?: return 0

        return runCatching {
            val obj = JSONObject(json)
            if (obj.optInt("retCode") !in listOf(1, 3)) return 0
            obj.optInt("pointNumber", 0)
        }.getOrDefault(0)
    }

    /**
     * pageSize is passed before pageIndex. Any failure, or a retCode other than 1, gives an empty
     * list.
     */
    suspend fun getPointDetails(pageIndex: Int, pageSize: Int): List<NativePointTransaction> {
        val json = runCatching { PointsApi.getPointDetail(pageSize, pageIndex) }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?: return emptyList()

        return runCatching {
            val obj = JSONObject(json)
            if (obj.optInt("retCode") != 1) return emptyList()
            val array = obj.optJSONArray("logList") ?: return emptyList()
            buildList {
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    // Entries that parsePointRecord cannot title are dropped without failing the
                    // page.
                    parsePointRecord(item)?.let { add(it) }
                }
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Returns the server retCode unchanged, or 0 for a blank link, a failed call or an unreadable
     * reply.
     */
    suspend fun addTaskPoint(taskLink: String): Int {
        if (taskLink.isBlank()) return 0
        val json = runCatching { PointsApi.doAddTaskPoint(taskLink) }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?: return 0
        val retCode = runCatching { JSONObject(json).optInt("retCode", 0) }.getOrDefault(0)
        // On retCode 1 or 3 the config is refetched so the cached user counters reflect the award.
        // The refetch result is ignored.
        if (retCode == 1 || retCode == 3) {
            loadTaskConfig(forceRefresh = true)
        }
        return retCode
    }

    /**
     * An empty or corrupt stored value gives a new empty array. Edits to the returned array
     * persist only if written back, as updateTaskStatus does.
     */
    fun getUserTaskArray(): JSONArray {
        val json = AppPrefs.getString("pointsTaskUserList", "") ?: ""
        return runCatching { JSONArray(json) }.getOrDefault(JSONArray())
    }

    // 0 = none, 1 = claim, 2 = complete, -1 = unknown task or status
    fun getTaskStatus(taskLink: String): Int {
        initUserTasks()
        val list = getUserTaskArray()
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            // The first entry with this link decides the result. An unknown status string and an
            // absent link both give -1.
            if (item.optString("taskLink") == taskLink) {
                return when (item.optString("taskStatus")) {
                    "UserPointsTaskStatusComplete" -> 2
                    "UserPointsTaskStatusClaim" -> 1
                    "UserPointsTaskStatusNone" -> 0
                    else -> -1
                }
            }
        }
        return -1
    }

    /**
     * Returns true while the VideoTaskUtils state is unclaimed, and after that while any of the
     * three links is not 2. For example, share_app at 2 and review_app at 1 give true.
     */
    fun hasPendingTasks(): Boolean {
        val claimed = synchronized(VideoTaskUtils) { VideoTaskUtils.loadState().claimed }
        if (!claimed) return true
        val required = listOf(
            "share_app",
            "review_app",
            "use_notifications"
        )
        return required.any { getTaskStatus(it) != 2 }
    }

    /**
     * Writes the three defaults with status None only when nothing is stored. A stored list that
     * lacks one of them is left as it is, and updateTaskStatus appends such a link on its first
     * update.
     */
    fun initUserTasks() {
        val existing = AppPrefs.getString("pointsTaskUserList", "").orEmpty()
        if (existing.isNotBlank()) return

        val initialList = JSONArray()
        listOf(
            "share_app",
            "review_app",
            "use_notifications"
        ).forEach { taskLink ->
            initialList.put(
                JSONObject().apply {
                    put("taskLink", taskLink)
                    put("taskStatus", "UserPointsTaskStatusNone")
                }
            )
        }
        AppPrefs.putString("pointsTaskUserList", initialList.toString())
    }

    fun updateTaskStatus(status: Int, taskLink: String) {
        initUserTasks()
        // Any status other than 1 or 2, including -1, is stored as None.
        val taskStatus = when (status) {
            2 -> "UserPointsTaskStatusComplete"
            1 -> "UserPointsTaskStatusClaim"
            else -> "UserPointsTaskStatusNone"
        }

        val list = getUserTaskArray()
        var found = false
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            if (item.optString("taskLink") == taskLink) {
                item.put("taskStatus", taskStatus)
                found = true
                break
            }
        }
        // A link not yet listed is appended, so the list can grow past the three defaults.
        if (!found) {
            list.put(
                JSONObject().apply {
                    put("taskLink", taskLink)
                    put("taskStatus", taskStatus)
                }
            )
        }
        AppPrefs.putString("pointsTaskUserList", list.toString())
        // Saving before posting means subscribers that read AppPrefs see the new status.
        EventBus.getDefault().post(NativePointsChangedEvent("task_status", taskLink))
    }

    /**
     * Titles a log entry by pointType. Types with no case, and type 24 unless remarks is expire,
     * give null. Type 5 always gets a title, falling back to the generic task string for unlisted
     * remarks.
     */
    fun parsePointRecord(item: JSONObject): NativePointTransaction? {
        val pointType = item.optInt("pointType", -1)
        val remark = item.optString("remarks")
        val ctx = AppContext.get()
        val title = when (pointType) {
            1 -> ctx.getString(R.string.vm_points_history_free)
            2 -> ctx.getString(R.string.vm_points_history_used)
            20 -> ctx.getString(R.string.vm_points_history_withdraw)
            22 -> ctx.getString(R.string.vm_points_history_register)
            23 -> ctx.getString(2131820984)
            24 -> if (remark == "expire") ctx.getString(R.string.vm_points_history_expire) else null
            5 -> when (remark) {
                "sign_in_7" -> ctx.getString(R.string.vm_points_history_task_7day)
                "review_app" -> ctx.getString(R.string.vm_points_history_task_review)
                "share_app" -> ctx.getString(R.string.vm_points_history_task_share)
                "use_notifications" -> ctx.getString(R.string.vm_points_history_task_notification)
                "login_day" -> ctx.getString(R.string.vm_points_history_task_login_day)
                "incentive_ad" -> ctx.getString(R.string.free)
                else -> ctx.getString(R.string.vm_points_history_task)
            }
            else -> null
        } ?: return null

        // A missing occurTime or pointNumber becomes 0.
        return NativePointTransaction(title, item.optLong("occurTime", 0L), item.optInt("pointNumber", 0))
    }
}
