package com.obsavel.libenjoyvideoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers of the editor: paths and names, reading text, deleting trees, sizes, saving
 * bitmaps. Failures give false / null / 0 rather than throwing.
 */
public final class FileUtil {
    /** Videos above this many bytes are too large for the editor (2 GB). */
    public static final long MAX_VIDEO_SIZE = 2L * 1024 * 1024 * 1024;

    private FileUtil() {
    }

    public static boolean mkdirs(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    public static boolean isExistFile(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String read(String path) {
        if (!isFile(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Deletes a file or a directory with all it holds. */
    public static boolean deleteAll(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteAll(String path) {
        return path != null && deleteAll(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return deleteAll(path);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a plain file (not a directory). */
    public static boolean deleteGeneralFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean delete(File file) {
        return deleteAll(file);
    }

    public static boolean createNewFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** "mp4" for "/a/b.mp4"; "" when there is no extension. */
    public static String getExtensionName(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1) : "";
    }

    /** The path without its extension: "/a/b" for "/a/b.mp4". */
    public static String getFileNameNoEx(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(0, dot) : path;
    }

    /** The name after the last '/'. */
    public static String getFileNameByPath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The directory part, ending with '/'. */
    public static String getFilePathByPath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static long getFileSize(String path) {
        return isFile(path) ? new File(path).length() : 0;
    }

    /** Size in bytes; with inKb, in kilobytes. */
    public static long getFileSize(String path, boolean inKb) {
        long size = getFileSize(path);
        return inKb ? size / 1024 : size;
    }

    /** A byte count as text: in GB at or above gbLimit bytes, else in MB ("1.50MB"). */
    public static String getFileSizeFormat(long bytes, long gbLimit) {
        if (bytes >= gbLimit) {
            return String.format(Locale.US, "%.2fGB", bytes / 1073741824.0);
        }
        return String.format(Locale.US, "%.2fMB", bytes / 1048576.0);
    }

    public static boolean isTooLargeForVideoSize(Context context, String path, boolean isVideo) {
        return isVideo && getFileSize(path) > MAX_VIDEO_SIZE;
    }

    /** Writes the database version number into the version file. */
    public static void setFileDbOldVersion(String versionFilePath, int version) {
        try {
            File file = new File(versionFilePath);
            createNewFile(file);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(String.valueOf(version).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
        }
    }

    public static boolean saveBitmapToSdCardJPG(Bitmap bitmap, String path, int quality) {
        return save(bitmap, path, quality, 0, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapToSdCardJPG(Bitmap bitmap, String path, int quality, int rotate) {
        return save(bitmap, path, quality, rotate, Bitmap.CompressFormat.JPEG);
    }

    public static boolean saveBitmapToSdCardPNG(Bitmap bitmap, String path, int quality, int rotate) {
        return save(bitmap, path, quality, rotate, Bitmap.CompressFormat.PNG);
    }

    private static boolean save(Bitmap bitmap, String path, int quality, int rotate, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap out = bitmap;
        if (rotate % 360 != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotate);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        File file = new File(path);
        createNewFile(file);
        try (OutputStream os = new FileOutputStream(file)) {
            return out.compress(format, quality, os);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap getBitmapFromSDFile(String path, BitmapFactory.Options opts) {
        return isFile(path) ? BitmapFactory.decodeFile(path, opts) : null;
    }

    public static Bitmap getBitmapByRid(Context context, int rid) {
        return BitmapFactory.decodeResource(context.getResources(), rid);
    }

    /** Copies a raw resource to a file; false when it can't. */
    public static boolean copyRawFileToSdcard(Context context, int rawId, String path) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            File file = new File(path);
            createNewFile(file);
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
