/*
 * Inserts a new studio row for an AI editor job into a SQLite file under the app's data directory
 * and returns the new row id. The table is created if it is absent, and
 * StudioDbHelper.addMissingColumns runs before the insert. Missing params entries become empty
 * strings or 0, and any failure gives -1 instead of an exception.
 */
package com.sysalor.quickart.ui.activity.aieditor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.utils.AppHelper
import java.io.File
import kotlin.io.use

fun submitAiEditorStudioId(
    context: Context,
    params: Map<String, Any?>,
    duration: String,
    bgSourcePath: String
): Int {
    // mkdirs makes sure the app_flutter folder exists before the database file is opened or
    // created inside it.
    val readableDbPath = File(context.applicationInfo.dataDir, "app_flutter/viddo.db")
    readableDbPath.parentFile?.mkdirs()

    // runCatching covers the open, the schema steps and the insert, so any thrown error returns
    // -1. Each use block closes its statement or database in every case.
    return runCatching {
        SQLiteDatabase.openOrCreateDatabase(readableDbPath, null).use { db ->
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS studio (\n" +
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
            )
            StudioDbHelper.addMissingColumns(db)
            val nowTs = System.currentTimeMillis()
            db.compileStatement(
                "INSERT INTO studio (\n" +
                    "    isNew,isRisk,type,preview,path,insertTime,ratio,duration,dataKey,downloadUrl,\n" +
                    "    resultStatus,costPoints,aiType,workerId,configJson,content,materialId,aiModelJson,errorCode,bgSourcePath,materialPath\n" +
                    ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            ).use { statement ->
                statement.bindLong(1, 1L)
                // Together with the line above, this sets isNew 1, isRisk 0 and type 2. Preview,
                // path, dataKey, downloadUrl and workerId start empty, resultStatus is 1 and
                // errorCode is 0.
                statement.bindLong(2, 0L)
                statement.bindLong(3, 2L)
                statement.bindString(4, "")
                statement.bindString(5, "")
                statement.bindLong(6, nowTs)
                statement.bindDouble(7, StudioDbHelper.getAspectRatio(params))
                statement.bindString(8, duration)
                statement.bindString(9, "")
                statement.bindString(10, "")
                statement.bindLong(11, 1L)
                // Any Number is truncated to a Long, so 12.9 becomes 12. A points value that is
                // missing or not a number binds 0.
                statement.bindLong(12, (params["points"] as? Number)?.toLong() ?: 0L)
                statement.bindString(13, params["aiType"]?.toString().orEmpty())
                statement.bindString(14, "")
                // configJson stores the whole params map as JSON, or an empty string if
                // toJsonOrNull returns null.
                statement.bindString(15, AppHelper.toJsonOrNull(params).orEmpty())
                statement.bindString(16, params["content"]?.toString().orEmpty())
                statement.bindLong(17, (params["materialIdInt"] as? Number)?.toLong() ?: 0L)
                statement.bindString(18, params["aiModelJson"]?.toString().orEmpty())
                statement.bindLong(19, 0L)
                statement.bindString(20, bgSourcePath)
                statement.bindString(21, params["materialPath"]?.toString().orEmpty())
                // executeInsert returns the new row id, or -1 if the insert fails, and the value
                // is narrowed to Int.
                statement.executeInsert().toInt()
            }
        }
    }.getOrDefault(-1)
}
