/*
 * Reads and writes text files in the shared Downloads directory and formats byte counts as sized
 * strings. Below Android 10 it uses direct File paths under the public Downloads folder. From
 * Android 10 it goes through MediaStore.Downloads, deleting same-named entries before inserting
 * and reading back by display name. read and write catch every Throwable and only print it, so a
 * failure shows up as an empty string or a file that was never written. getFileSizeFormat chooses
 * a unit no larger than the one requested and hands the rounding to round.
 */
package com.sysalor.did.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.sysalor.did.App
import java.io.File
import java.math.BigDecimal

/**
 * 文件工具类
 */
object FileUtil {
    /**
     * Each constant is a power of 1024, used both as a divisor and as the unit selector in
     * getFileSizeFormat.
     */
    const val FILE_SIZE_FORMAT_TYPE_KB = 1024L
    const val FILE_SIZE_FORMAT_TYPE_MB = 1024 * 1024L
    const val FILE_SIZE_FORMAT_TYPE_GB = 1024 * 1024 * 1024L
    /**
     * The first two products stay Int (1073741824 is below Int.MAX_VALUE) and the last factor is
     * Long, so the result 1099511627776 does not overflow.
     */
    const val FILE_SIZE_FORMAT_TYPE_TB = 1024 * 1024 * 1024 * 1024L

    /**
     * SDCard卡是否存在
     * @return true- 存在
     */
    fun isSDExists(): Boolean {
        val state = Environment.getExternalStorageState()
        // True only for MEDIA_MOUNTED; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        return state == Environment.MEDIA_MOUNTED
    }

    /**
     * 获取文件路径
     */
    fun getRealFilePath(context: Context?, uri: Uri?): String? {
        // Returns null for a null context or uri.
        if (null == uri || null == context) return null
        val scheme: String? = uri.scheme
        var data: String? = null
        // A uri with no scheme or the file scheme is treated as a plain path and returned as is;
        // any scheme other than file or content yields null.
        if (scheme == null || scheme.isBlank()) data = uri.path
        else if (ContentResolver.SCHEME_FILE == scheme) data = uri.path
        else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // For content uris, asks the provider for the DATA column and reads only the first
            // row; a null cursor, no rows or a missing column leave the result null.
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            cursor?.let {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) data = it.getString(index)
                }
                it.close()
            }
        }

        return data
    }

    /**
     * 获取当前 Context
     */
    private val context: Context get() = App.app

    /**
     * 写入文件
     */
    fun write(folder: String, fileName: String, text: String) {
        try {
            // Below API 29 (Q) the file goes straight to Downloads/folder on external storage,
            // creating missing directories; writeText replaces any existing content and encodes as
            // UTF-8.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Android 10 以下直接按路径写入
                var filePath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                            File.separator + folder
                File(filePath).apply {
                    if (!this.exists()) this.mkdirs()
                }
                val file = File(filePath, fileName)
                file.writeText(text)
            } else {
                // From Q on, the file is described to MediaStore by name and by a relative path of
                // Downloads/folder instead of an absolute path.
                val values = ContentValues()
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                values.put(MediaStore.Downloads.TITLE, fileName)
                values.put(MediaStore.Downloads.DATE_MODIFIED, System.currentTimeMillis())
                values.put(
                    MediaStore.Downloads.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + File.separator + folder
                )
                val contentResolver = context.contentResolver
                try {
                    // Removes existing Downloads rows with the same display name before inserting;
                    // the selection checks only the name, so same-named rows in other folders
                    // match too, and a failed delete is printed and ignored so the insert still
                    // runs.
                    contentResolver.delete(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        "${MediaStore.Downloads.DISPLAY_NAME} = ?",
                        arrayOf(fileName)
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // If the provider returns no uri, the method returns without writing and without
                // reporting anything.
                val insertUri =
                    contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                        ?: return
                // Writes the text as UTF-8 bytes and closes the stream through use; a null stream
                // skips writing.
                contentResolver.openOutputStream(insertUri)?.use { outputStream ->
                    outputStream.write(text.toByteArray())
                }
            }
        } catch (e: Throwable) {
            // A failure in either branch is only printed, so callers get no signal that the write
            // did not happen.
            e.printStackTrace()
        }

    }

    /**
     * Returns the file's text, or the empty string when no file is found or any step throws.
     */
    fun read(folder: String, fileName: String): String {
        var fileText = ""
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 及以上先通过 MediaStore 查询，再按 uri 读取
                val contentResolver = context.contentResolver
                // The selection uses DISPLAY_NAME only, so the first matching row is read whatever
                // its folder.
                val cursor = contentResolver.query(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Downloads._ID),
                    "${MediaStore.Downloads.DISPLAY_NAME} = ?",
                    arrayOf(fileName),
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val column = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        cursor.getLong(column)
                    )
                    // The input stream is closed after reading, and bytes decode with the platform
                    // default charset.
                    contentResolver.openInputStream(contentUri)?.use { it.readBytes() }?.let {
                        fileText = String(it)
                    }
                }
                // Closes the cursor whether or not a row matched.
                cursor?.close()
            } else {
                // Below Q, reads Downloads/folder/fileName directly; a missing file throws, and
                // the catch turns that into an empty result.
                val filePath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path +
                            File.separator +
                            folder +
                            File.separator +
                            fileName
                val file = File(filePath)
                // Read the contents of the file
                fileText = file.bufferedReader().use { it.readText() }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return fileText
    }

    /**
     * 格式化并获取转换后的文件大小，保留2位小数点，小数点会四舍五入
     *
     * @param size 文件大小，单位 B
     * @param type 文件大小单位类型，[.FILE_SIZE_FORMAT_TYPE_KB]，[.FILE_SIZE_FORMAT_TYPE_MB]，[.FILE_SIZE_FORMAT_TYPE_GB]，[.FILE_SIZE_FORMAT_TYPE_TB]
     * @return 转换后的文件大小
     */
    fun getFileSizeFormat(size: Long, type: Long): String {
        // Keeps two decimal places; e.g. 1536 bytes with the MB type is below 1 MB and gives
        // "1.5KB".
        return getFileSizeFormat(size, 2, type)
    }

    /**
     * 获取并转换文件的大小
     *
     * @param scale     转换后的文件大小保留的小数点，默认会四舍五入
     * @param size      文件大小，单位 B
     * @param formatType 文件大小单位类型，[.FILE_SIZE_FORMAT_TYPE_KB]，[.FILE_SIZE_FORMAT_TYPE_MB]，[.FILE_SIZE_FORMAT_TYPE_GB]，[.FILE_SIZE_FORMAT_TYPE_TB]
     * @return 转换后的文件大小
     */
    fun getFileSizeFormat(size: Long, scale: Int, formatType: Long): String {
        // The type sets the largest unit allowed: the code uses the biggest unit up to that type
        // which the size reaches, with KB as the floor, so 512 bytes with any listed type gives
        // "0.5KB"; any other type value returns the raw byte count with a B suffix.
        return when (formatType) {
            // The KB type always uses KB, even for sizes of many megabytes.
            FILE_SIZE_FORMAT_TYPE_KB -> {
                "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_KB, scale, BigDecimal.ROUND_HALF_UP)}KB"
            }
            FILE_SIZE_FORMAT_TYPE_MB -> {
                if (size >= FILE_SIZE_FORMAT_TYPE_MB) {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_MB, scale, BigDecimal.ROUND_HALF_UP)}MB"
                } else {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_KB, scale, BigDecimal.ROUND_HALF_UP)}KB"
                }
            }
            // E.g. 3221225472 bytes with the GB type rounds to 3.0 and prints "3.0GB", because the
            // text comes from a Double and not from fixed decimals.
            FILE_SIZE_FORMAT_TYPE_GB -> {
                if (size >= FILE_SIZE_FORMAT_TYPE_GB) {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_GB, scale, BigDecimal.ROUND_HALF_UP)}GB"
                } else if (size >= FILE_SIZE_FORMAT_TYPE_MB) {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_MB, scale, BigDecimal.ROUND_HALF_UP)}MB"
                } else {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_KB, scale, BigDecimal.ROUND_HALF_UP)}KB"
                }
            }
            // E.g. 5242880 bytes with the TB type falls through to the MB branch and gives
            // "5.0MB".
            FILE_SIZE_FORMAT_TYPE_TB -> {
                if (size >= FILE_SIZE_FORMAT_TYPE_TB) {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_TB, scale, BigDecimal.ROUND_HALF_UP)}TB"
                } else if (size >= FILE_SIZE_FORMAT_TYPE_GB) {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_GB, scale, BigDecimal.ROUND_HALF_UP)}GB"
                } else if (size >= FILE_SIZE_FORMAT_TYPE_MB) {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_MB, scale, BigDecimal.ROUND_HALF_UP)}MB"
                } else {
                    "${round(size * 1.0 / FILE_SIZE_FORMAT_TYPE_KB, scale, BigDecimal.ROUND_HALF_UP)}KB"
                }
            }
            else -> {
                "${size}B"
            }
        }
    }

    /**
     * 精度处理
     * @param [value] 原值
     * @param [scale] 精度，保留的小数位数
     * @param [roundingMode] 精度，舍入的类型
     */
    fun round(value: Double, scale: Int, roundingMode: Int): Double {
        // BigDecimal(Double) keeps the exact binary value, so a number written as 1.005 is stored
        // slightly below it and rounds to 1.0 at scale 2 with HALF_UP.
        val bd = BigDecimal(value)
        val b = bd.setScale(scale, roundingMode)
        // Converting back to Double drops trailing zeros, so a scale of 2 does not guarantee two
        // digits in the printed text.
        return b.toDouble()
    }
}
