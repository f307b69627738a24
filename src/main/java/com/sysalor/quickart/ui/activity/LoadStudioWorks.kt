/*
 * Reads the studio works to list straight from the studio database file, opened read-write, with
 * use closing both database and cursor. Each row the query returns becomes one NativeStudioWork
 * via StudioDbHelper.readRecord, kept in the query's newest-first order.
 */
package com.sysalor.quickart.ui.activity

import android.database.sqlite.SQLiteDatabase
import com.sysalor.quickart.ui.activity.studio.StudioDbHelper
import com.sysalor.quickart.ui.activity.studio.NativeStudioWork

internal fun loadStudioWorks(activity: NativeMainActivity): List<NativeStudioWork> {
    // With no database file, nothing is opened and the list is empty.
    val file = StudioDbHelper.getDatabaseFile(activity) ?: return emptyList()
    // Any exception while opening, querying or reading rows yields an empty list, the same result
    // as having no works.
    return runCatching {
        SQLiteDatabase.openDatabase(file.absolutePath, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            if (!StudioDbHelper.hasStudioTable(db)) {
                return@use emptyList()
            }
            StudioDbHelper.addMissingColumns(db)
            // Works whose result status is not 0 and that are not flagged as risky, newest first
            db.query(
                "studio",
                StudioDbHelper.studioColumns,
                "resultStatus != ? AND isRisk = ?",
                arrayOf("0", "0"),
                null,
                null,
                "insertTime DESC",
                null,
            ).use { cursor ->
                val works = mutableListOf<NativeStudioWork>()
                while (cursor.moveToNext()) {
                    works.add(StudioDbHelper.readRecord(cursor))
                }
                works
            }
        }
    }.getOrDefault(emptyList())
}
