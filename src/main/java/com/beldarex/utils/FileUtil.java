package com.beldarex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers of the music picker: names, sizes, and the local path behind a picked document or
 * media uri.
 */
public final class FileUtil {

    /** What a picked uri holds, which tells the media table to ask for its path. */
    public enum FileType {
        Audio, Video
    }

    private FileUtil() {
    }

    public static String getExtensionName(String path) {
        return com.obsavel.libenjoyvideoeditor.util.FileUtil.getExtensionName(path);
    }

    public static long getFileSize(String path) {
        return com.obsavel.libenjoyvideoeditor.util.FileUtil.getFileSize(path);
    }

    public static boolean isExistFile(String path) {
        return path != null && com.obsavel.libenjoyvideoeditor.util.FileUtil.isExistFile(path);
    }

    /** The file path of a file/plain uri, or the DATA column of a content uri (null when unknown). */
    public static String getLocalPathByUri(Context context, Uri uri, FileType type) {
        if (context == null || uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String column = type == FileType.Video ? MediaStore.Video.Media.DATA : MediaStore.Audio.Media.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index > -1) return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
