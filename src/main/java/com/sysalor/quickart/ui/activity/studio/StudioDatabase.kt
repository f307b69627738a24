package com.sysalor.quickart.ui.activity.studio

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.sysalor.quickart.utils.AppPrefs
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** The callers' entry to the studio table; the SQL lives in [StudioDbHelper]. */
object StudioDatabase {

    private const val FIRST_VIEW_IDS = "studioAsyncFirstViewIds"

    fun getDatabaseFile(context: Context): File? = StudioDbHelper.getDatabaseFile(context)

    fun findDbFile(context: Context): File? = StudioDbHelper.getDatabaseFile(context)

    fun hasStudioTable(db: SQLiteDatabase): Boolean = StudioDbHelper.hasStudioTable(db)

    fun addMissingColumns(db: SQLiteDatabase) = StudioDbHelper.addMissingColumns(db)

    fun ensureSchema(db: SQLiteDatabase) = StudioDbHelper.addMissingColumns(db)

    fun updateSuccess(db: SQLiteDatabase, id: Int, resultMap: Map<String, Any?>) =
        StudioDbHelper.saveSuccessResult(db, id, resultMap)

    fun updateFailure(db: SQLiteDatabase, id: Int, resultMap: Map<String, Any?>) =
        StudioDbHelper.saveFailureResult(db, id, resultMap)

    /**
     * Records a stage of an AI job on its work: 1 started (workerId, preview), 2 submitted (task
     * key), 3 result URL known, 0 done (result file), 4 failed (error code).
     */
    fun saveResult(context: Context, id: Int, resultMap: Map<String, Any?>) {
        StudioDbHelper.withTable(context) { db ->
            val workerId = resultMap["workerId"]?.toString().orEmpty()
            when ((resultMap["resultStatus"] as? Number)?.toInt()) {
                0 -> updateSuccess(db, id, resultMap)
                1 -> db.execSQL(
                    "UPDATE studio SET resultStatus = ?, workerId = ?, preview = ? WHERE id = ?",
                    arrayOf<Any>(1, workerId, resultMap["previewPath"]?.toString().orEmpty(), id)
                )
                2 -> db.execSQL(
                    "UPDATE studio SET resultStatus = ?, dataKey = ?, workerId = ? WHERE id = ?",
                    arrayOf<Any>(2, resultMap["mck_key"]?.toString().orEmpty(), workerId, id)
                )
                3 -> db.execSQL(
                    "UPDATE studio SET resultStatus = ?, downloadUrl = ?, workerId = ? WHERE id = ?",
                    arrayOf<Any>(3, resultMap["downloadUrl"]?.toString().orEmpty(), workerId, id)
                )
                4 -> updateFailure(db, id, resultMap)
            }
        }
    }

    fun insertRecord(context: Context, params: Map<String, Any?>?, duration: String, bgSourcePath: String): Int =
        StudioDbHelper.insertStudioRecord(context, duration, params, bgSourcePath)

    fun insertRecordFromParams(context: Context, duration: String, params: Map<String, Any?>): Int =
        StudioDbHelper.insertStudioRecord(context, duration, params)

    fun queryPage(context: Context, page: Int, pageSize: Int): List<NativeStudioWork> =
        StudioDbHelper.queryPage(context, page, pageSize)

    fun queryById(context: Context, id: Int): NativeStudioWork? =
        StudioDbHelper.query(context, "id = ?", arrayOf(id.toString()), "1").firstOrNull()

    /** Works the studio tab lists: all but those refused by moderation. */
    fun queryVisibleRecords(context: Context): List<NativeStudioWork> =
        StudioDbHelper.query(context, "isRisk = ?", arrayOf("0"))

    fun queryIds(context: Context, selection: String, args: Array<String>): List<Int> =
        StudioDbHelper.withTable(context) { db ->
            db.query("studio", arrayOf("id"), selection, args, null, null, "id ASC").use { c ->
                val ids = ArrayList<Int>()
                while (c.moveToNext()) ids.add(c.getInt(0))
                ids
            }
        } ?: emptyList()

    fun countRecords(context: Context): Int = StudioDbHelper.countStudioRecords(context)

    fun deleteById(context: Context, id: Int) {
        StudioDbHelper.withTable(context) { db ->
            val configs = queryMusicMvConfigs(db, listOf(id))
            db.delete("studio", "id = ?", arrayOf(id.toString()))
            cleanupMusicMvConfigs(context, db, configs)
        }
    }

    fun updateResultStatus(context: Context, id: Int, status: Int) = StudioDbHelper.updateResultStatus(context, id, status)

    fun clearNewFlagByPath(context: Context, path: String) = StudioDbHelper.markNotNew(context, path)

    /** Stores the (possibly rewritten) request of a work; false when nothing was written. */
    fun updateConfigJson(context: Context, id: Int, params: Map<String, Any?>): Boolean = runCatching {
        StudioDbHelper.withTable(context) { db ->
            val values = android.content.ContentValues().apply {
                put("configJson", AppPrefs.toJson(params).orEmpty())
                (params["content"] ?: params["prompt"])?.let { put("content", it.toString()) }
            }
            db.update("studio", values, "id = ?", arrayOf(id.toString())) > 0
        } ?: false
    }.getOrDefault(false)

    /**
     * Makes a moderation-refused work retryable once: clears its risk flag and error, marks the
     * rewrite retry as used and puts it back to started (1).
     */
    fun resetModerationRewrite(context: Context, id: Int): Boolean = runCatching {
        StudioDbHelper.withTable(context) { db ->
            val values = android.content.ContentValues().apply {
                put("resultStatus", 1)
                put("isRisk", 0)
                put("errorCode", 0)
                put("isNew", 0)
                put("moderationRetryAttempted", 1)
            }
            db.update("studio", values, "id = ?", arrayOf(id.toString())) > 0
        } ?: false
    }.getOrDefault(false)

    /** Puts a work in the queue (status 6) until a worker slot frees up. */
    fun queueStudioData(context: Context, id: Int) = StudioDbHelper.updateResultStatus(context, id, 6)

    /** Queued works, oldest first, with the request each was saved with. */
    fun queryQueued(context: Context): List<Pair<Int, Map<String, Any?>>> =
        StudioDbHelper.withTable(context) { db ->
            db.query("studio", arrayOf("id", "configJson"), "resultStatus = ?", arrayOf("6"), null, null, "id ASC").use { c ->
                val list = ArrayList<Pair<Int, Map<String, Any?>>>()
                while (c.moveToNext()) list.add(c.getInt(0) to jsonToMap(c.getString(1).orEmpty()))
                list
            }
        } ?: emptyList()

    fun jsonToMap(text: String): Map<String, Any?> {
        val json = runCatching { JSONObject(text) }.getOrNull() ?: return emptyMap()
        val map = LinkedHashMap<String, Any?>()
        for (key in json.keys()) {
            map[key] = when (val v = json.opt(key)) {
                JSONObject.NULL -> null
                is JSONObject, is JSONArray -> v.toString()
                else -> v
            }
        }
        return map
    }

    /** Status codes whose card shows the generating animation: a job not yet ended (1, 2, 3, 6). */
    fun isImageResultType(status: Int): Boolean = NativeStudioWorkStatus.isInProgress(status)

    /** Config JSON of the music-MV works among [ids]. */
    fun queryMusicMvConfigs(db: SQLiteDatabase, ids: List<Int>): List<String> {
        if (ids.isEmpty()) return emptyList()
        val marks = ids.joinToString(",") { "?" }
        val args = (listOf("aiMusicMv") + ids.map { it.toString() }).toTypedArray()
        return db.rawQuery("SELECT configJson FROM studio WHERE aiType = ? AND id IN ($marks)", args).use { c ->
            val list = ArrayList<String>()
            while (c.moveToNext()) c.getString(0)?.let { list.add(it) }
            list
        }
    }

    /** Deletes the app's own files that deleted music-MV works named and no remaining work names. */
    fun cleanupMusicMvConfigs(context: Context, db: SQLiteDatabase, configs: List<String>) {
        val roots = listOfNotNull(context.filesDir, context.cacheDir).map { it.absolutePath }
        for (config in configs) {
            for (value in jsonToMap(config).values) {
                val path = value as? String ?: continue
                if (roots.none { path.startsWith(it + File.separator) }) continue
                val stillUsed = db.rawQuery("SELECT COUNT(*) FROM studio WHERE configJson LIKE ?", arrayOf("%$path%"))
                    .use { it.moveToFirst() && it.getInt(0) > 0 }
                if (!stillUsed) runCatching { File(path).delete() }
            }
        }
    }

    fun parseIntList(text: String?): List<Int> =
        text.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }

    fun parseIdSet(text: String?): Set<Int> = parseIntList(text).toSet()

    /** Remembers a work the user should see opened once it is done. */
    fun rememberFirstViewId(id: Int) {
        synchronized(this) {
            val ids = parseIntList(AppPrefs.getString(FIRST_VIEW_IDS, ""))
            if (id !in ids) AppPrefs.putString(FIRST_VIEW_IDS, (ids + id).joinToString(","))
        }
    }
}
