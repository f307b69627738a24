/*
 * Removes the studio row with the given id from viddo.db. It looks first under app_flutter in the
 * app data directory, then at the standard database path, and does nothing if neither file exists.
 */
package com.sysalor.quickart.ui.activity

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

internal fun deleteStudioRecord(context: Context, id: Int) {
    // Prefer the Flutter-side database, fall back to the app's own database path
    val file = File(context.applicationInfo.dataDir, "app_flutter/viddo.db")
        .takeIf { it.exists() }
        ?: context.getDatabasePath("viddo.db").takeIf { it.exists() }
        ?: return

    // Any failure to open, query or delete is caught and dropped, so callers get no signal.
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
            // moveToFirst is true only if sqlite_master returned a row naming the studio table.
            if (hasTable) {
                db.delete("studio", "id = ?", arrayOf(id.toString()))
            }
        }
    }
}
