package com.sysalor.did

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Test double of the system's media provider (authority "media"): a photo table in SQLite, which
 * the gallery's SQL selections run against, and the photo files behind the content uris.
 */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private val files = HashMap<Long, File>()

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "create table images (_id integer primary key, bucket_display_name text, bucket_id text, " +
                "date_modified integer, mime_type text, _data text, _size integer, width integer, " +
                "height integer, _display_name text, relative_path text)"
        )
        return true
    }

    /** Adds a [width] x [height] PNG in folder [relativePath] (e.g. "DCIM/Camera/"); its id. */
    fun addPhoto(
        dir: File, relativePath: String, name: String, width: Int = 64, height: Int = 48,
        color: Int = 0xff3366cc.toInt(), draw: (android.graphics.Canvas) -> Unit = {},
    ): Long {
        val file = File(dir, name)
        file.parentFile?.mkdirs()
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        draw(android.graphics.Canvas(bmp))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val bucket = relativePath.trimEnd('/').substringAfterLast('/')
        val id = db.insert("images", null, ContentValues().apply {
            put("bucket_display_name", bucket)
            put("bucket_id", bucket.hashCode().toString())
            put("date_modified", file.lastModified() / 1000)
            put("mime_type", "image/png")
            put("_data", file.absolutePath)
            put("_size", file.length())
            put("width", width)
            put("height", height)
            put("_display_name", name)
            put("relative_path", relativePath)
        })
        files[id] = file
        return id
    }

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        val limit = queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)
        return db.query(
            "images", projection,
            queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            queryArgs?.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS)?.let { args -> selectionArgs(queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION), args) },
            null, null,
            queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
            limit
        )
    }

    /** No thumbnails are kept (an empty answer, as a store without them gives): the photo itself is read. */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor? =
        if (uri.pathSegments.contains("thumbnails")) android.database.MatrixCursor(projection ?: arrayOf("_data")) else db.query("images", projection, selection, args?.let { selectionArgs(selection, it) }, null, null, sortOrder)

    /** The app passes its mime types as arguments even where its selection has no "?" for them. */
    private fun selectionArgs(selection: String?, args: Array<String>): Array<String>? {
        val marks = selection?.count { it == '?' } ?: 0
        return if (marks == 0) null else args.take(marks).toTypedArray()
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val file = files[uri.lastPathSegment?.toLongOrNull()] ?: return null
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String = "image/png"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
