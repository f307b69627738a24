/*
 * Maps file paths to MediaStore content URIs on Android 10 and later, and opens asset descriptors
 * for the native layer. resolvePath picks the video, audio or image collection by extension.
 * resolveMediaUri then looks up the path, or inserts it when writable, and the extension is
 * re-attached to extensionless content URIs. The instance side opens a descriptor in the
 * constructor and exposes fd, offset and length until release or finalize closes it.
 */
package hl.productor.aveditor.ffmpeg;

import app.helper.AppHelper;

import app.billing.AppUtils;

import app.common.AbstractJsonDecoder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.privacysandbox.ads.adservices.java.internal.StringJoins;

/**
 * Scoped Storage
 */
public class ScopedStorageURI {

    /**
     * Null when opening failed or after release. getFd checks for this, but getOffset and
     * getLength read it directly.
     */
    public AssetFileDescriptor assetFd = null;

    public String path = null;
    public String mode = null;

    /**
     * When false, resolvePath skips the MediaStore lookup, though it still runs the extension
     * step.
     */
    public static boolean scopedStorageEnabled = true;

    @Keep
    public ScopedStorageURI(String urlString, int writable, int readable) {

        boolean writeMode = writable != 0;
        boolean readMode = readable != 0;

        path = urlString;
        mode = "";
        // Both flags set gives "wr". Write only gives "w". Read only, or neither flag, gives "r".
        if (writeMode) {
            mode += "w";
        }
        if (readMode || mode.isEmpty()) {// default read in case both false.
            mode += "r";
        }
        // The descriptor is opened once here and stays open until release.
        assetFd = AppUtils.openAssetDescriptor(path, mode);
    }

    /**
     * 通过{@link ContentResolver#query}，根据{@code path}查找系统媒体库，
     * 若存在则返回对应的{@code uri}，否则在{@code writable}为真时于系统媒体库插入该{@code path}数据，并返回对应的{@code uri}。
     * <p>
     * 该方法仅适用于解析媒体文件路径，如mp3、mp4、png等文件。
     *
     * @param path     媒体文件路径
     * @return 媒体文件路径对应的{@code uri}，失败时为{@code null}。
     */
    public static String resolveMediaUri(ContentResolver resolver, Uri contentUri, String path, boolean writable) {
        // "/sdcard" is 7 characters, so "/sdcard/Music/a.mp3" becomes
        // "/storage/emulated/0/Music/a.mp3" and matches the stored data column.
        if (path.startsWith("/sdcard")) {
            path = "/storage/emulated/0" + path.substring(7);
        }

        String resolvedUri = null;

        try {
            String relativePath = relativePathOf(path);

            String displayName = "";
            if (!TextUtils.isEmpty(path)) {
                // With no '/', idx is -1 and the whole path becomes the display name. Otherwise
                // only the part after the last '/' is used.
                int idx = path.lastIndexOf('/');
                if (idx <= -1 || idx >= path.length()) {
                    idx = -1;
                }
                displayName = path.substring(idx + 1);
            }


            // The lookup matches the full path against the DATA column. On the first match, the
            // row id is appended to the collection URI, for example video row 42 gives
            // ".../video/media/42".
            Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns._ID);

                    // Set the media id at the end of the path
                    resolvedUri = Uri.withAppendedPath(contentUri, "" + cursor.getInt(index)).toString();
                }

                cursor.close();
            }

            // A row is inserted only when no match was found and writable is true. When not
            // writable, a miss returns null.
            if (TextUtils.isEmpty(resolvedUri) && writable) {
                ContentValues values = new ContentValues();
                // The extension keeps its dot here, for example ".gif". Extensions outside this
                // list are inserted without a MIME type.
                int extIndex = AbstractJsonDecoder.Companion.findExtensionIndex(path);
                String ext = extIndex >= 0 ? path.substring(extIndex) : "";
                ext = ext.toLowerCase();
                if (ext.equals(".gif")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
                } else if (ext.equals(".flac")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-flac");
                } else if (ext.equals(".aac")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac");
                } else if (ext.equals(".wav")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
                } else if (ext.equals(".wma")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-ms-wma");
                } else if (ext.equals(".ogg")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
                } else if (ext.equals(".amr")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/amr");
                } else if (ext.equals(".ac3")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ac3");
                } else if (ext.equals(".mp4")) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                }
                // relativePath is empty when the path lies under none of the four public media
                // folders.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                Uri uri = resolver.insert(contentUri, values);
                if (uri != null) {
                    resolvedUri = uri.toString();
                }
            }

        } catch (Exception e) {
            // Any exception ends the method with whatever URI was found so far, usually null.
            e.toString();
        }
        return resolvedUri;
    }

    /**
     * 通过{@link ContentResolver#query(Uri, String[], String, String[], String) ContentResolver.query}，根据{@code uriString}查询{@link OpenableColumns#DISPLAY_NAME}。
     * <p>
     * 仅在Android 10及以上且{@code uriString}为{@code uri}时查询，否则原样返回{@code uriString}。
     *
     * @return 媒体文件名，查询失败时为{@code null}。
     */
    public static String queryDisplayName(ContentResolver resolver, String uriString) {
        String result = uriString;

        // Outside Android 10+ content URIs, the input is returned unchanged.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && AbstractJsonDecoder.Companion.isContentUri(uriString)) {
            Uri uri = Uri.parse(uriString);
            // Reset so that any failure below yields null.
            result = null;
            try {
                Cursor cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = 0;
                        // getColumnIndexOrThrow throws when the column is missing. The outer catch
                        // then returns whatever result holds.
                        if ((columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) > -1) {
                            result = cursor.getString(columnIndex);
                            if (!TextUtils.isEmpty(result)) {
                                int idx = result.lastIndexOf('/');
                                // Only the part after the last '/' is kept. A '/' at index 0 is
                                // left in place.
                                if (idx > 0) result = result.substring(idx + 1);
                            }
                        }
                        // The DATA column is used only when DISPLAY_NAME gave nothing.
                        if (TextUtils.isEmpty(result)) {
                            if ((columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) > -1) {
                                result = cursor.getString(columnIndex);
                                if (!TextUtils.isEmpty(result)) {
                                    int idx = result.lastIndexOf('/');
                                    if (idx > 0) result = result.substring(idx + 1);
                                }
                            }
                        }
                    }
                    } finally {
                    cursor.close();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return result;
    }

    /**
     * 返回{@code path}中从公共媒体目录(Music、DCIM、Movies、Pictures)开始到文件所在目录的相对路径，未匹配时返回空串。
     */
    public static String relativePathOf(String path) {
        String absoluteFilePath = "";

        // Folders are tried in the order Music, DCIM, Movies, Pictures, and the first one
        // contained in the path wins. "/storage/emulated/0/Music/rec/a.mp3" gives "Music/rec", and
        // "/x/Music/a.mp3" gives "Music".
        if (path.contains(Environment.DIRECTORY_MUSIC)) {
            int index = path.indexOf(Environment.DIRECTORY_MUSIC);
            int last = path.lastIndexOf("/");
            // If the last '/' is not after the folder name, the result stays empty.
            if (last > index)
                absoluteFilePath = path.substring(index, last);
        } else if (path.contains(Environment.DIRECTORY_DCIM)) {
            int index = path.indexOf(Environment.DIRECTORY_DCIM);
            int last = path.lastIndexOf("/");
            if (last > index)
                absoluteFilePath = path.substring(index, last);
        } else if (path.contains(Environment.DIRECTORY_MOVIES)) {
            int index = path.indexOf(Environment.DIRECTORY_MOVIES);
            int last = path.lastIndexOf("/");
            if (last > index)
                absoluteFilePath = path.substring(index, last);
        } else if (path.contains(Environment.DIRECTORY_PICTURES)) {
            int index = path.indexOf(Environment.DIRECTORY_PICTURES);
            int last = path.lastIndexOf("/");
            if (last > index)
                absoluteFilePath = path.substring(index, last);
        }

        return absoluteFilePath;
    }

    /** The form of {@code path} handed to the native players: the same as {@link #resolvePath}. */
    public static String wrapperPathForJNI(String path, boolean writable) {
        return resolvePath(path, writable);
    }

    public static String resolvePath(String path, boolean writable) {
        String resolvedPath = path;

        // MediaStore is consulted only for non-empty file paths that are not already content URIs,
        // on Android 10+ with the flag on.
        if (scopedStorageEnabled && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                && !AbstractJsonDecoder.Companion.isContentUri(path)
                && !TextUtils.isEmpty(path) && !path.toLowerCase().contains(AppHelper.Companion.getEmptyString()))) {
            // 若已经为uri资源，则不再通过ContentResolver处理该地址。

            String extension = "";
            if (!TextUtils.isEmpty(path)) {
                String lowerPath = path.toLowerCase();
                int dot = AbstractJsonDecoder.Companion.findExtensionIndex(lowerPath);
                // Unlike resolveMediaUri, the extension is taken without its dot.
                if (dot >= 0) extension = lowerPath.substring(dot + 1);
            }
            boolean handled = false;
            if (!TextUtils.isEmpty(path)) {

                // Video is checked first, so "3gp", which also appears in the audio list, resolves
                // against the video collection.
                if (extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                        || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("mov")
                        || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("rmvb")
                        || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("rm")) {
                    resolvedPath = resolveMediaUri(AppHelper.Companion.getAppContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            path, writable);
                    handled = true;
                }
            }
            if (!handled && !TextUtils.isEmpty(path)) {
                if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("aac")
                        || extension.equalsIgnoreCase("3ga") || extension.equalsIgnoreCase("m4a")
                        || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("wav")
                        || extension.equalsIgnoreCase("ape") || extension.equalsIgnoreCase("flac")
                        || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("vqf")
                        || extension.equalsIgnoreCase("mod") || extension.equalsIgnoreCase("aiff")
                        || extension.equalsIgnoreCase("au") || extension.equalsIgnoreCase("wma")
                        || extension.equalsIgnoreCase("ac3") || extension.equalsIgnoreCase("amr")) {

                    resolvedPath = resolveMediaUri(AppHelper.Companion.getAppContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            path, writable);
                    handled = true;
                }
            }

            if (!handled && !TextUtils.isEmpty(path)) {
                if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("bmp")
                        || extension.equalsIgnoreCase("heif") || extension.equalsIgnoreCase("heic")
                        || extension.equalsIgnoreCase("gif")) {

                    // Any other extension leaves resolvedPath as the original path.
                    resolvedPath = resolveMediaUri(AppHelper.Companion.getAppContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            path, writable);
                }
            }
            // A null result from resolveMediaUri, such as a miss when not writable, falls back to
            // the file path.
            if (TextUtils.isEmpty(resolvedPath)) { // path exists but uri not.
                resolvedPath = path;
            }
        }
        {
            // This block always runs, even when the MediaStore step was skipped. The extension
            // here keeps its dot.
            String extension = "";
            int dot = AbstractJsonDecoder.Companion.findExtensionIndex(path);
            if (dot >= 0) extension = path.substring(dot);
            //  resolvedPath => uri
            if (AbstractJsonDecoder.Companion.isContentUri(resolvedPath) && (AbstractJsonDecoder.Companion.findExtensionIndex(resolvedPath) < 0)) {
                // If the source path has no extension, it is recovered from the URI's display
                // name, but only in writable mode.
                if (TextUtils.isEmpty(extension) && writable) {
                    String where = queryDisplayName(AppHelper.Companion.getAppContentResolver(), resolvedPath);
                    int idx = AbstractJsonDecoder.Companion.findExtensionIndex(where);
                    if (idx >= 0) extension = where.substring(idx);
                }
                // StringJoins.concat joins the URI and the extension. The extension may be empty.
                resolvedPath = StringJoins.concat(resolvedPath, extension);
            }
        }
        return resolvedPath;
    }

    @Keep
    public static String getDisplayNameFromContentUri(String urlString) {
        String displayName = null;
        ContentResolver resolver = AppHelper.Companion.getAppContentResolver();
        AppHelper.Companion.checkAppContext();
        Uri uri = Uri.parse(urlString);
        // Document URIs are queried as given.
        if (DocumentsContract.isDocumentUri(AppHelper.Companion.getAppContext(), uri)) {
            displayName = queryDisplayName(resolver, urlString);
        }
        if (displayName == null) {
            // Otherwise any extension that resolvePath appended is cut off before querying.
            if (AbstractJsonDecoder.Companion.isContentUri(urlString)) {
                int dot = AbstractJsonDecoder.Companion.findExtensionIndex(urlString);
                if (dot >= 0) urlString = urlString.substring(0, dot);
            }
            displayName = queryDisplayName(resolver, urlString);
        }
        return displayName;
    }

    @Keep
    public static int getFileAccess(String requestPath) {
        // Returns -1 when the path cannot be opened for reading. Otherwise the descriptor is
        // touched, closed and 3 is returned, even if closing throws.
        AssetFileDescriptor assetFd = AppUtils.openAssetDescriptor(requestPath, "r");
        if (assetFd == null) {
            return -1;
        }
        try {
            assetFd.getParcelFileDescriptor().getFd();
            assetFd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 3;
    }

    @Override
    public final void finalize() throws Throwable {
        release();
        super.finalize();
    }

    @Keep
    public int getFd() {
        // Returns -1 when there is no open descriptor.
        int fd = -1;
        if (assetFd != null) {
            fd = assetFd.getParcelFileDescriptor().getFd();
        }
        return fd;
    }

    @Keep
    public long getOffset() {
        long offset = 0;
        long length = assetFd.getDeclaredLength();
        // The start offset is reported only when the declared length is a real length (neither
        // negative nor Long.MAX_VALUE). Otherwise 0 is returned.
        if (length >= 0 && length < Long.MAX_VALUE) {
            offset = assetFd.getStartOffset();
        }
        return offset;
    }

    @Keep
    public long getLength() {
        long length = assetFd.getDeclaredLength();
        // A negative or Long.MAX_VALUE declared length is reported as -1.
        if (length >= 0 && length < Long.MAX_VALUE) {
        } else {
            length = -1;
        }
        return length;
    }

    @Keep
    public void release() {
        // Nulling the field makes later calls, including the one from finalize, do nothing.
        if (assetFd != null) {
            try {
                assetFd.getParcelFileDescriptor().getFd();
                assetFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            assetFd = null;
        }
    }
}
