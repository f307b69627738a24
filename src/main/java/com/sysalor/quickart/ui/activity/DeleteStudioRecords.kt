/*
 * Deletes several studio rows by id in one transaction. It finds viddo.db the same way as the
 * single-row delete and skips the work for an empty id list, a missing file or a missing studio
 * table.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

internal fun deleteStudioRecords(context: Context, ids: List<Int>) {
    // Returning here avoids opening the database when there is nothing to delete.
    if (ids.isEmpty()) return
    // Prefer the Flutter-side database, fall back to the app's own database path
    val file = File(context.applicationInfo.dataDir, "app_flutter/viddo.db")
        .takeIf { it.exists() }
        ?: context.getDatabasePath("viddo.db").takeIf { it.exists() }
        ?: return

    runCatching {
        SQLiteDatabase.openDatabase(
            file.absolutePath,
            null,
            SQLiteDatabase.OPEN_READWRITE,
        ).use { db ->
            // Only delete when the studio table exists
            val hasTable = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                arrayOf("studio"),
            ).use { cursor ->
                cursor.moveToFirst()
            }
            if (hasTable) {
                // With the transaction, ids like [3, 5, 9] are all removed together or not at all.
                db.beginTransaction()
                try {
                    ids.forEach { id ->
                        db.delete("studio", "id = ?", arrayOf(id.toString()))
                    }
                    // If a delete throws, this line is skipped and endTransaction rolls back every
                    // delete; runCatching then swallows the exception.
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }
}
