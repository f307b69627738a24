package com.sysalor.quickart.ui.activity.studio

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.sysalor.quickart.utils.AppPrefs
import java.io.File

/**
 * The user's works: the "studio" table of app_flutter/viddo.db (shared with AbstractJsonDecoder,
 * AppUtils.handleStudioResult and the AI editor's insert).
 *
 * resultStatus: 0 done, 1 started (preview), 2 submitted (dataKey), 3 result URL known,
 * 4 failed, 5 interrupted, 6 queued behind the worker limit.
 */
object StudioDbHelper {

    private const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS studio (\n" +
        "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
        "    isNew INTEGER,\n" +
        "    isRisk INTEGER,\n" +
        "    type INTEGER,\n" +
        "    preview TEXT,\n" +
        "    path TEXT,\n" +
        "    insertTime INTEGER,\n" +
        "    ratio REAL,\n" +
        "    duration TEXT,\n" +
        "    dataKey TEXT,\n" +
        "    downloadUrl TEXT,\n" +
        "    resultStatus INTEGER,\n" +
        "    costPoints INTEGER,\n" +
        "    aiType TEXT,\n" +
        "    workerId TEXT,\n" +
        "    configJson TEXT,\n" +
        "    content TEXT,\n" +
        "    materialId INTEGER,\n" +
        "    aiModelJson TEXT,\n" +
        "    errorCode INTEGER,\n" +
        "    bgSourcePath TEXT,\n" +
        "    materialPath TEXT\n" +
        ")"

    /** Columns a table written by an older version may lack, with their types. */
    private val extraColumns = linkedMapOf(
        "workerId" to "TEXT",
        "aiModelJson" to "TEXT",
        "errorCode" to "INTEGER DEFAULT 0",
        "isRisk" to "INTEGER DEFAULT 0",
        "ratio" to "REAL DEFAULT 0",
        "isNew" to "INTEGER DEFAULT 0",
        "bgSourcePath" to "TEXT",
        "materialPath" to "TEXT",
        "moderationRewriteText" to "TEXT",
        "moderationRetryAttempted" to "INTEGER DEFAULT 0",
    )

    /** The columns [readRecord] reads, in its order. */
    val studioColumns = arrayOf(
        "id", "type", "preview", "path", "insertTime", "duration", "resultStatus", "costPoints",
        "aiType", "content", "materialId", "dataKey", "downloadUrl", "configJson", "errorCode",
        "isRisk", "ratio", "isNew", "bgSourcePath", "materialPath", "moderationRewriteText",
        "moderationRetryAttempted"
    )

    private val imageAiTypes = setOf("aiTextToImage", "aiTextToImage2", "imageBlendingOrCartoon", "aiImagesSwapFace")

    fun getDatabaseFile(context: Context): File? {
        val file = File(context.applicationInfo.dataDir, "app_flutter/viddo.db")
        if (file.exists()) return file
        val other = context.getDatabasePath("viddo.db")
        return if (other.exists()) other else null
    }

    /** The database file, created with the table when missing. */
    fun openOrCreate(context: Context): SQLiteDatabase {
        val file = File(context.applicationInfo.dataDir, "app_flutter/viddo.db")
        val target = getDatabaseFile(context) ?: file.also { it.parentFile?.mkdirs() }
        val db = SQLiteDatabase.openOrCreateDatabase(target, null)
        db.execSQL(CREATE_TABLE)
        addMissingColumns(db)
        return db
    }

    fun hasStudioTable(db: SQLiteDatabase): Boolean =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name = ?", arrayOf("table", "studio"))
            .use { it.moveToFirst() }

    /** Synchronized: two threads opening the database at once would both add a missing column. */
    @Synchronized
    fun addMissingColumns(db: SQLiteDatabase) {
        val present = HashSet<String>()
        db.rawQuery("PRAGMA table_info(studio)", null).use { c ->
            while (c.moveToNext()) present.add(c.getString(c.getColumnIndexOrThrow("name")))
        }
        for ((name, type) in extraColumns) {
            if (name !in present) db.execSQL("ALTER TABLE studio ADD COLUMN $name $type")
        }
    }

    fun prepareTable(db: SQLiteDatabase) = addMissingColumns(db)

    fun readRecord(cursor: Cursor): StudioWork {
        fun s(name: String) = cursor.getColumnIndex(name).let { if (it < 0 || cursor.isNull(it)) "" else cursor.getString(it) }
        fun i(name: String) = cursor.getColumnIndex(name).let { if (it < 0) 0 else cursor.getInt(it) }
        return NativeStudioWork(
            id = i("id"),
            type = i("type"),
            preview = s("preview"),
            path = s("path"),
            insertTime = cursor.getColumnIndex("insertTime").let { if (it < 0) 0L else cursor.getLong(it) },
            duration = s("duration"),
            resultStatus = i("resultStatus"),
            costPoints = i("costPoints"),
            aiType = s("aiType"),
            content = s("content"),
            materialId = i("materialId"),
            dataKey = s("dataKey"),
            downloadUrl = s("downloadUrl"),
            configJson = s("configJson"),
            errorCode = i("errorCode"),
            isRisk = i("isRisk") == 1,
            ratio = cursor.getColumnIndex("ratio").let { if (it < 0) 0.0 else cursor.getDouble(it) },
            isNew = i("isNew") == 1,
            bgSourcePath = s("bgSourcePath"),
            materialPath = s("materialPath"),
            moderationRewriteText = s("moderationRewriteText"),
            moderationRetryAttempted = i("moderationRetryAttempted") == 1
        )
    }

    /** Runs [block] on the existing studio table; null when there is no database or table. */
    fun <T> withTable(context: Context, block: (SQLiteDatabase) -> T): T? {
        val file = getDatabaseFile(context) ?: return null
        return SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            if (!hasStudioTable(db)) return@use null
            addMissingColumns(db)
            block(db)
        }
    }

    fun query(context: Context, selection: String?, args: Array<String>?, limit: String? = null): List<StudioWork> =
        withTable(context) { db ->
            db.query("studio", studioColumns, selection, args, null, null, "insertTime DESC, id DESC", limit).use { c ->
                val list = ArrayList<StudioWork>()
                while (c.moveToNext()) list.add(readRecord(c))
                list
            }
        } ?: emptyList()

    /** One page of works, newest first; pages count from 0. */
    fun queryPage(context: Context, page: Int, pageSize: Int): List<StudioWork> =
        query(context, null, null, "${page.coerceAtLeast(0) * pageSize},$pageSize")

    /** Width / height of the requested output, from "ratio" ("9:16") or width/height; 0 unknown. */
    fun getAspectRatio(params: Map<String, Any?>?): Double {
        if (params == null) return 0.0
        (params["ratio"] as? Number)?.let { return it.toDouble() }
        val text = params["ratio"]?.toString() ?: params["aspectRatio"]?.toString()
        if (!text.isNullOrBlank()) {
            val parts = text.split(':', 'x', '/')
            if (parts.size == 2) {
                val w = parts[0].trim().toDoubleOrNull()
                val h = parts[1].trim().toDoubleOrNull()
                if (w != null && h != null && h > 0) return w / h
            }
            text.toDoubleOrNull()?.let { return it }
        }
        val w = (params["width"] as? Number)?.toDouble()
        val h = (params["height"] as? Number)?.toDouble()
        return if (w != null && h != null && h > 0) w / h else 0.0
    }

    /** Type code of a new work: the caller's "type" when given, else 1 for image AI types, 2 for video. */
    private fun typeOf(params: Map<String, Any?>): Long =
        (params["type"] as? Number)?.toLong() ?: if (params["aiType"]?.toString() in imageAiTypes) 1L else 2L

    /** Inserts a new pending work (resultStatus 1, isNew) and gives its id, -1 on failure. */
    fun insertStudioRecord(context: Context, duration: String, params: Map<String, Any?>?, bgSourcePath: String = ""): Int {
        val p = params ?: emptyMap()
        return runCatching {
            openOrCreate(context).use { db ->
                db.compileStatement(
                    "INSERT INTO studio (isNew,isRisk,type,preview,path,insertTime,ratio,duration,dataKey,downloadUrl," +
                        "resultStatus,costPoints,aiType,workerId,configJson,content,materialId,aiModelJson,errorCode,bgSourcePath,materialPath" +
                        ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ).use { st ->
                    st.bindLong(1, 1L)
                    st.bindLong(2, 0L)
                    st.bindLong(3, typeOf(p))
                    st.bindString(4, "")
                    st.bindString(5, "")
                    st.bindLong(6, System.currentTimeMillis())
                    st.bindDouble(7, getAspectRatio(p))
                    st.bindString(8, duration)
                    st.bindString(9, "")
                    st.bindString(10, "")
                    st.bindLong(11, 1L)
                    st.bindLong(12, (p["points"] as? Number)?.toLong() ?: 0L)
                    st.bindString(13, p["aiType"]?.toString().orEmpty())
                    st.bindString(14, "")
                    st.bindString(15, AppPrefs.toJson(p).orEmpty())
                    st.bindString(16, (p["content"] ?: p["prompt"])?.toString().orEmpty())
                    st.bindLong(17, (p["materialIdInt"] as? Number)?.toLong() ?: 0L)
                    st.bindString(18, p["aiModelJson"]?.toString().orEmpty())
                    st.bindLong(19, 0L)
                    st.bindString(20, bgSourcePath)
                    st.bindString(21, p["materialPath"]?.toString().orEmpty())
                    st.executeInsert().toInt()
                }
            }
        }.getOrDefault(-1)
    }

    fun countStudioRecords(context: Context): Int =
        withTable(context) { db -> db.rawQuery("SELECT COUNT(*) FROM studio", null).use { if (it.moveToFirst()) it.getInt(0) else 0 } } ?: 0

    /** Finished or failed works the user has not opened yet. */
    fun countNewPending(context: Context): Int =
        withTable(context) { db ->
            db.rawQuery("SELECT COUNT(*) FROM studio WHERE isNew = ? AND resultStatus IN (?, ?, ?)", arrayOf("1", "0", "4", "5"))
                .use { if (it.moveToFirst()) it.getInt(0) else 0 }
        } ?: 0

    fun markNotNew(context: Context, id: Int) {
        withTable(context) { db -> db.execSQL("UPDATE studio SET isNew = ? WHERE id = ?", arrayOf<Any>(0, id)) }
    }

    fun markNotNew(context: Context, path: String) {
        if (path.isEmpty()) return
        withTable(context) { db -> db.execSQL("UPDATE studio SET isNew = ? WHERE path = ? OR preview = ?", arrayOf<Any>(0, path, path)) }
    }

    fun updateResultStatus(context: Context, id: Int, status: Int) {
        withTable(context) { db -> db.execSQL("UPDATE studio SET resultStatus = ? WHERE id = ?", arrayOf<Any>(status, id)) }
    }

    /** A finished job: its result file, preview and URL; the work shows as new. */
    fun saveSuccessResult(db: SQLiteDatabase, id: Int, resultMap: Map<String, Any?>) {
        val path = resultMap["path"]?.toString().orEmpty()
        db.execSQL(
            "UPDATE studio SET resultStatus = ?, path = ?, preview = ?, downloadUrl = ?, workerId = ?, errorCode = ?, isRisk = ?, isNew = ? WHERE id = ?",
            arrayOf<Any>(
                0,
                path,
                resultMap["previewPath"]?.toString()?.takeIf { it.isNotEmpty() } ?: path,
                resultMap["downloadUrl"]?.toString().orEmpty(),
                resultMap["workerId"]?.toString().orEmpty(),
                0,
                0,
                1,
                id
            )
        )
    }

    /** A failed job: its error code and whether moderation refused it; the work shows as new. */
    fun saveFailureResult(db: SQLiteDatabase, id: Int, resultMap: Map<String, Any?>) {
        val risk = resultMap["isRisk"].let { it == true || (it as? Number)?.toInt() == 1 }
        db.execSQL(
            "UPDATE studio SET resultStatus = ?, errorCode = ?, isRisk = ?, moderationRewriteText = ?, isNew = ? WHERE id = ?",
            arrayOf<Any>(
                4,
                (resultMap["errorCode"] as? Number)?.toInt() ?: 0,
                if (risk) 1 else 0,
                resultMap["moderationRewriteText"]?.toString().orEmpty(),
                1,
                id
            )
        )
    }
}
