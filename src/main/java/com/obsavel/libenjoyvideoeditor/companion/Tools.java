/*
 * Collects static helpers for a video editor: storage-space queries, extension-based file
 * classification, text measurement, time and path formatting, reading and parsing asset files,
 * CPU-architecture and OpenGL ES detection, and loading the native editing library. The batch
 * speed-change export runs each clip in turn on a worker thread while an FFBatchHandler polls on
 * the main looper and posts progress to the caller's Handler. The worker and the poller coordinate
 * only through the shared static flag isFFExportEnd: the worker clears it before starting and sets
 * it when done. Instances hold the state of one export session (timer, dialog, progress bar,
 * callbacks), and handleFinish ends that session once. Many fields are mutable statics shared by
 * every caller in the process.
 */
package com.obsavel.libenjoyvideoeditor.companion;

import app.logging.LogHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.IExportListener;
import com.obsavel.libenjoyvideoeditor.bean.ExportTaskCallBack;
import com.obsavel.libenjoyvideoeditor.bean.SDCardInfoBean;
import com.obsavel.libenjoyvideoeditor.control.DownloadNotification;
import com.obsavel.libenjoyvideoeditor.database.AppInfo;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper;
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager;
import com.obsavel.libenjoyvideoeditor.scopestorage.EnjoyFileInputStream;
import com.obsavel.libenjoyvideoeditor.util.DeviceUtil;
import com.obsavel.libenjoyvideoeditor.util.ExternalStorage;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner;

import hl.productor.aveditor.AVEditorEnvironment;
import hl.productor.aveditor.MediaSourceInfo;
import hl.productor.aveditor.ffmpeg.ScopedStorageURI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;

import kotlin.reflect.AppStatics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
    private static final String TAG = "Tools";
    public static final String FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY";
    public static final String custom_version = "SDK20132220100204remld2vt7qgg11a";
    public static int firstUse = 1;
    /**
     * Each INDEX_ constant is a position in VIDEO_PROJECTION below. For example, INDEX_SIZE is 7,
     * which selects "_size", and INDEX_DURATION is 8, which selects "duration".
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_DATA_PATH = 1;
    public static final int INDEX_DATE_TAKEN = 2;
    public static final int INDEX_TITLE = 3;
    public static final int INDEX_MIMI_THUMB_MAGIC = 4;
    public static final int INDEX_MIME_TYPE = 5;
    public static final int INDEX_DATE_MODIFIED = 6;
    public static final int INDEX_SIZE = 7;
    public static final int INDEX_DURATION = 8;
    /**
     * Column names of the MediaStore video table, in the order the INDEX_ constants above expect.
     * Reordering this array shifts the meaning of every index.
     */
    public static final String[] VIDEO_PROJECTION = new String[]{"_id", "_data", "datetaken", "title", "mini_thumb_magic", "mime_type", "date_modified", "_size", "duration"};
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;
    public static boolean isPlayNow = false;
    public static boolean existExSdcard = false;
    public static boolean needUpdateList = false;
    public static boolean allowExit = true;
    public static boolean isStartVersionUpdateFlag = false;
    public static int currtentMode = 0;
    public static final int FILE_BROWSER_VIEW = 0;
    public static final int RECORDVIDEO_BROWSER_VIEW = 1;
    public static final int EDITOR_BROWSER_VIEW = 2;
    public static final int TRIM_SELECT_BROWSER_VIEW = 3;
    public static final int PRIVATE_LIST_VIEW = 4;
    public static final int RECORDVIDEO_SELECT_VIEW = 5;
    public static final int EDITOR_BROWSER_VIEW_VIDEO = 6;
    public static final int EDITOR_BROWSER_VIEW_AUDIO = 7;
    public static final int EDITOR_BROWSER_VIEW_IMAGE = 8;
    public static final int TRIM_MODE0 = 0;
    public static final int TRIM_MODE1 = 1;
    public static final int SPLIT_MODE = 2;
    public static final int MERGE_MODE = 3;
    public static final int SAVE_MP3_MODE = 4;
    public static final int FRAME_GRAB_MODE = 5;
    public static final int SAVE_AAC_MODE = 6;
    public static final int SAVE_AMR_MODE = 7;
    public static final int CLIP_PROCESSING_STATE = 0;
    public static final int MERGING_STATE = 1;
    public static final int MUSIC_ADDING_STATE = 2;
    public static final int OLD_EXPORT_STATE = 3;
    public static boolean isMergeFirstFile = true;

    /**
     * Content URI of the video table on the "external" MediaStore volume, resolved once when the
     * class loads.
     */
    public static final Uri VIDEO_STORAGE_URI = MediaStore.Video.Media.getContentUri("external");
    public static int SCREEN_WIDTH = 480;
    public static int SCREEN_HEIGHT = 320;
    public static int GAP_SLIPING = 40;
    /**
     * Cached result of getArmArchitecture. -1 means not yet detected. setArmArchitectureExtern can
     * preset it, which skips detection completely.
     */
    private static int sArmArchitecture = -1;
    /**
     * One Paint shared by all the text-measuring helpers. Each of them sets its own text size
     * before measuring, so a result is only correct if no other thread changes the size between
     * that call's two steps.
     */
    public static Paint paint = new Paint();
    public static boolean isExporting = false;
    ExportCallback exportCallback;
    String exportName;

    /**
     * Turns one blank-line-separated block into an AppInfo. The first line becomes the title, and
     * every later line is appended to info with a trailing "\n". For example, "v2\nfix a\nfix b"
     * gives title "v2" and info "fix a\nfix b\n". An empty block returns null, and createInfos
     * stores that null in its list.
     */
    private static AppInfo createInfoForString(String prefix) {
        if (prefix.equals("")) {
            return null;
        }
        String[] res = prefix.split("\n");
        AppInfo info = new AppInfo();
        info.title = res[0];
        info.info = "";
        for (int i = 0; i < res.length; i++) {
            if (i != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(info.info);
                stringBuilder.append(res[i]);
                stringBuilder.append("\n");
                info.info = stringBuilder.toString();
            }
        }
        return info;
    }

    /**
     * Builds one entry for the primary location (sdCardNum 1) and one for the removable location
     * (sdCardNum 2). A location is only included when ExternalStorage reports it. Sizes are block
     * counts multiplied by the block size, in long arithmetic so large volumes do not overflow
     * int. Returns an empty list when the directory is not mounted, and null if any step throws.
     */
    private static ArrayList<SDCardInfoBean> getAllSDCardMemory() {
        ArrayList<SDCardInfoBean> list = new ArrayList<>();
        if (EnFileManager.isDirectoryMounted()) {
            try {
                Map<String, File> allLocations = ExternalStorage.getAllStorageLocations();
                File sdCardLocation = allLocations.get("sdCard");
                File externalSdCardLocation = allLocations.get("externalSdCard");
                if (sdCardLocation != null) {
                    StatFs sdFs = new StatFs(sdCardLocation.getPath());
                    long sdBlockSize = (long) sdFs.getBlockSize();
                    long sdAllSize = ((long) sdFs.getBlockCount()) * sdBlockSize;
                    long sdAvailSize = ((long) sdFs.getAvailableBlocks()) * sdBlockSize;
                    SDCardInfoBean oneCardInfo = new SDCardInfoBean();
                    oneCardInfo.totalSize = sdAllSize;
                    oneCardInfo.freeSize = sdAvailSize;
                    oneCardInfo.sdCardNum = 1;
                    oneCardInfo.sdCardPath = sdCardLocation.getPath();
                    list.add(oneCardInfo);
                }
                if (externalSdCardLocation != null) {
                    StatFs extSdFs = new StatFs(externalSdCardLocation.getPath());
                    long extsdBlockSize = (long) extSdFs.getBlockSize();
                    long extsdAllSize = ((long) extSdFs.getBlockCount()) * extsdBlockSize;
                    long extsdAvailSize = ((long) extSdFs.getAvailableBlocks()) * extsdBlockSize;
                    SDCardInfoBean oneCardInfo = new SDCardInfoBean();
                    oneCardInfo.totalSize = extsdAllSize;
                    oneCardInfo.freeSize = extsdAvailSize;
                    oneCardInfo.sdCardNum = 2;
                    oneCardInfo.sdCardPath = externalSdCardLocation.getPath();
                    list.add(oneCardInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return list;
    }

    /**
     * Returns the free bytes of the entry whose sdCardNum matches. If no entry matches, or the
     * match reports 0 free, it falls back to the first entry's free size. For example, asking for
     * card 2 on a device with only card 1 returns card 1's free space. A null or empty list gives
     * 0.
     */
    public static long getSDCardFreeMemory(int sdCardNum) {
        long result;
        ArrayList<SDCardInfoBean> infoList = getAllSDCardMemory();
        if (infoList == null || infoList.size() <= 0) {
            result = 0;
        } else {
            Iterator<SDCardInfoBean> it = infoList.iterator();
            result = 0;
            while (it.hasNext()) {
                SDCardInfoBean oneInfo = it.next();
                if (oneInfo.sdCardNum == sdCardNum) {
                    result = oneInfo.freeSize;
                    break;
                }
            }
            if (result == 0) {
                // This loop returns on its first pass, so it simply yields the first entry of the
                // list.
                for (SDCardInfoBean oneInfo2 : infoList) {
                    return oneInfo2.freeSize;
                }
            }
        }
        return result;
    }

    /**
     * Unlike the free-memory lookup, this has no fallback. It returns the total size of the last
     * entry with the matching sdCardNum, or 0 when there is none.
     */
    public static long getSDCardTotalMemory(int sdCardNum) {
        long result = 0;
        ArrayList<SDCardInfoBean> infoList = getAllSDCardMemory();
        if (infoList == null || infoList.size() <= 0) {
            return 0;
        }
        for (SDCardInfoBean oneInfo : infoList) {
            if (oneInfo.sdCardNum == sdCardNum) {
                result = oneInfo.totalSize;
            }
        }
        return result;
    }

    /**
     * Integer division by 1024 drops any remainder, so 2047 free bytes report as 1 KB.
     */
    public static long getSDCardFreeMemoryKB(int sdCardNum) {
        return getSDCardFreeMemory(sdCardNum) / 1024;
    }

    /**
     * Returns the width in pixels of the tight bounding box of the whole string at the given text
     * size. This can be narrower than the advance width, because leading and trailing blank space
     * is not counted.
     */
    public static int getTextWidth(String text, float size) {
        Rect bounds = new Rect();
        paint.setTextSize(size);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public static int getTextHight(String text, int textSize) {
        Rect bounds = new Rect();
        paint.setTextSize((float) textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Measures only the first count characters. A count larger than the text length makes
     * Paint.getTextBounds throw IndexOutOfBoundsException.
     */
    public static int getTextWidth(String text, int textSize, int count) {
        Rect bounds = new Rect();
        paint.setTextSize((float) textSize);
        paint.getTextBounds(text, 0, count, bounds);
        return bounds.width();
    }

    /**
     * Gives a per-character size by integer division: width 300 with "hello" gives 60. Empty text
     * divides by zero and throws ArithmeticException.
     */
    public static int getTextSize(String text, int width) {
        return width / text.length();
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, dropping leftover milliseconds. For
     * example, 3723500 ms gives 3723 s, which is 1 h with 123 s left, which is 2 min 3 s, so the
     * result is "01:02:03". Hours are not wrapped at 24, and beyond 99 they print with more
     * digits.
     */
    public static String getTimeString(int timeMs) {
        if (timeMs < 0) {
            return "--:--:--";
        }
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Delegates to the full overload with 0 and "" for the last two arguments. needPause is passed
     * on as handleMode.
     */
    public static void readyForVideoExport(Activity activity, int needPause, ArrayList<String> arrayList_VideoClipPathList, String destPath, String destName, int width, int height, int destFps, int destBitrate) {
        readyForVideoExport(activity, needPause, arrayList_VideoClipPathList, destPath, destName, width, height, destFps, destBitrate, 0, "");
    }

    public static void readyForVideoExport(Activity activity, int handleMode, ArrayList<String> arrayList, String destPath, String destName, int width, int height, int destFps, int destBitrate, int gl_Progrom_path, String assetsPath) {
    }

    public static void readyForVideoReverseExport(IExportListener iEnExport, ArrayList<String> arrayList, String destPath, int width, int height, int destFps, int destBitrate) {
    }

    public static void readyForVoiceChangeExport(IExportListener iEnExport, ArrayList<String> arrayList, String destPath, int width, int height, double voiceScaleParam) {
    }

    public static void setFXMode(int mode) {
    }

    private static Bitmap mMissingVideoThumbnailBitmap = null;
    private static Bitmap mVideoOverlay = null;

    public static void BmpRGB565toRGBA(Bitmap srcBmp, Bitmap descBmp) {
    }

    /**
     * Loads and initialises the native editor, then clears firstTime so callers can tell the load
     * has been attempted.
     */
    public static void LoadLib() {
        DeviceUtil.getCpuArchi();
        loadV7soAndCheckAuthroity();
        firstTime = false;
    }

    private static void addLoadLibUmeng(String label, HashMap hashMap) {
    }

    /**
     * Recycles both cached bitmaps, clears the references so a recycled Bitmap is never reused,
     * then asks the VM to run garbage collection.
     */
    public static void release() {
        if (mMissingVideoThumbnailBitmap != null) {
            mMissingVideoThumbnailBitmap.recycle();
        }
        if (mVideoOverlay != null) {
            mVideoOverlay.recycle();
            mVideoOverlay = null;
        }
        mMissingVideoThumbnailBitmap = null;
        mVideoOverlay = null;
        System.gc();
    }

    public static void setArmArchitectureExtern(int v) {
        sArmArchitecture = v;
    }

    /**
     * Returns 7 or 6. Once a value is cached, no further lookup or file read is done. A
     * CPU-architecture string containing V7 or V8, in any case, goes straight to 7. Otherwise
     * /proc/cpuinfo is scanned for the "CPU architecture" line.
     */
    public static int getArmArchitecture() {
        if (sArmArchitecture != -1) {
            return sArmArchitecture;
        }
        String cpuArchi = DeviceUtil.getCpuArchi();
        if (cpuArchi == null || !(cpuArchi.toUpperCase().contains("V7") || cpuArchi.toUpperCase().contains("V8"))) {
            try {
                // Reads the file line by line. hasNeon only reflects lines seen before the
                // architecture line, because the loop breaks as soon as that line is parsed.
                InputStream inputStream = EnjoyFileInputStream.getFileInputStream("/proc/cpuinfo");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader in = new BufferedReader(inputStreamReader);
                boolean hasNeon = false;
                try {
                    while (true) {
                        // When the file ends, readLine returns null and the split below throws
                        // NullPointerException. The finally block first sets 6 if nothing was
                        // found, then the outer catch sets 7. So a file without an architecture
                        // line ends with 7.
                        String thisLine = in.readLine();
                        String[] parts = thisLine.split(":");
                        // The check uses > 0, so "neon" at the very start of a line is not
                        // counted.
                        if (thisLine.indexOf("neon") > 0) {
                            hasNeon = true;
                        }
                        if (parts.length == 2) {
                            String archiValueName = parts[0].trim();
                            String archiValue = parts[1].trim();
                            if (archiValueName.compareToIgnoreCase("CPU architecture") == 0) {
                                // Only the first character of the value is parsed. For example,
                                // "7" or "7 (supported)" both give 7, and a non-digit first
                                // character throws NumberFormatException, which leads to the catch
                                // and 7.
                                sArmArchitecture = Integer.parseInt(archiValue.substring(0, 1));
                                if (sArmArchitecture == 6) {
                                    addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V6_1", null);
                                } else {
                                    addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V7_2", null);
                                }
                                // Without a neon line seen first, the result is lowered to 6 even
                                // when the line says 7 or 8.
                                if (!hasNeon) {
                                    sArmArchitecture = 6;
                                    addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V6_2", null);
                                }
                                break;
                            }
                        }
                    }
                } finally {
                    in.close();
                    inputStreamReader.close();
                    inputStream.close();
                    if (sArmArchitecture == -1) {
                        addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V6_3", null);
                        sArmArchitecture = 6;
                    }
                }
            } catch (Exception e) {
                sArmArchitecture = 7;
                addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V7_3", null);
            }
        } else {
            sArmArchitecture = 7;
            addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V7_1", null);
        }
        if (sArmArchitecture == 6) {
            addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V6_4", null);
        } else {
            addLoadLibUmeng("LOAD_LIB_GET_ARCHI_V7_4", null);
        }
        return sArmArchitecture;
    }

    /**
     * Returns 0 for video, 1 for music, 2 for picture and 3 for anything else. The order of checks
     * matters: "3gp" appears in both the video and music lists, so "clip.3gp" returns 0.
     */
    public static int getFileTypeFromName(String fileName) {
        if (isVideoType(fileName)) {
            return 0;
        }
        if (isMusicType(fileName)) {
            return 1;
        }
        if (isPictureType(fileName)) {
            return 2;
        }
        return 3;
    }

    /**
     * Matches a fixed set of extensions regardless of case. Null or empty input returns false.
     * Some of these extensions, such as asf, wmv and vob, are not in the isVideoType list.
     */
    public static boolean isConvertVideoType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String str = fileName.toLowerCase();
        String strExt = FileUtil.getExtensionName(str);
        if (strExt.equalsIgnoreCase("avi") || strExt.equalsIgnoreCase("flv") || strExt.equalsIgnoreCase("rmvb") || strExt.equalsIgnoreCase("mkv") || strExt.equalsIgnoreCase("rm") || strExt.equalsIgnoreCase("asf") || strExt.equalsIgnoreCase("asx") || strExt.equalsIgnoreCase("mpg") || strExt.equalsIgnoreCase("vob") || strExt.equalsIgnoreCase("wmv")) {
            return true;
        }
        return false;
    }

    /**
     * Null input returns false. The extension comes from FileUtil.getExtensionName on the
     * lowercased name.
     */
    private static boolean isVideoType(String fileName) {
        if (fileName == null || fileName == "") {
            return false;
        }
        String str = fileName.toLowerCase();
        String strExt = FileUtil.getExtensionName(str);
        return strExt.equalsIgnoreCase("3gp") || strExt.equalsIgnoreCase("mp4") || strExt.equalsIgnoreCase("avi") || strExt.equalsIgnoreCase("mov") || strExt.equalsIgnoreCase("flv") || strExt.equalsIgnoreCase("rmvb") || strExt.equalsIgnoreCase("mkv") || strExt.equalsIgnoreCase("rm");
    }

    private static boolean isPictureType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String str = fileName.toLowerCase();
        String strExt = FileUtil.getExtensionName(str);
        return strExt.equalsIgnoreCase("jpg") || strExt.equalsIgnoreCase("jpeg") || strExt.equalsIgnoreCase("png") || strExt.equalsIgnoreCase("bmp") || strExt.equalsIgnoreCase("heif") || strExt.equalsIgnoreCase("heic") || strExt.equalsIgnoreCase("gif");
    }

    private static boolean isMusicType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String str = fileName.toLowerCase();
        String strExt = FileUtil.getExtensionName(str);
        return strExt.equalsIgnoreCase("mp3") || strExt.equalsIgnoreCase("aac") || strExt.equalsIgnoreCase("3ga") || strExt.equalsIgnoreCase("m4a") || strExt.equalsIgnoreCase("3gp") || strExt.equalsIgnoreCase("wav") || strExt.equalsIgnoreCase("ape") || strExt.equalsIgnoreCase("flac") || strExt.equalsIgnoreCase("ogg") || strExt.equalsIgnoreCase("vqf") || strExt.equalsIgnoreCase("mod") || strExt.equalsIgnoreCase("aiff") || strExt.equalsIgnoreCase("au") || strExt.equalsIgnoreCase("wma") || strExt.equalsIgnoreCase("ac3") || strExt.equalsIgnoreCase("amr");
    }

    /**
     * Returns {widthPixels, heightPixels, density} for the activity's default display, all as
     * floats.
     */
    public static float[] calScreenPixels(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new float[]{(float) dm.widthPixels, (float) dm.heightPixels, dm.density};
    }

    /**
     * Returns the spread (max minus min) of the four values. For example,
     * (1, 5, 3, 2) gives 4.
     */
    public static int getSpread(int a, int b, int c, int d) {
        int[] ret = new int[]{a, b, c, d};
        int min = ret[0];
        int max = ret[0];
        for (int i = 0; i < 4; i++) {
            if (ret[i] > max) {
                max = ret[i];
            }
            if (ret[i] < min) {
                min = ret[i];
            }
        }
        return max - min;
    }

    /**
     * Returns the smallest of the four values. For example, (1, 5, 3, 2) gives 1.
     */
    public static int getMin(int a, int b, int c, int d) {
        int[] ret = new int[]{a, b, c, d};
        int min2 = ret[0];
        for (int i = 0; i < 4; i++) {
            if (ret[i] < min2) {
                min2 = ret[i];
            }
        }
        return min2;
    }

    /**
     * p holds four points as x,y pairs: even indices are x and odd indices are y. The result is
     * the {width, height} of their bounding box after each coordinate is truncated to int. For
     * example, (10,20),(50,20),(50,80),(10,80) give {40, 60}. An array shorter than 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] findMaxSize(float[] p) {
        if (p == null) {
            return null;
        }
        return new int[]{getSpread((int) p[0], (int) p[2], (int) p[4], (int) p[6]), getSpread((int) p[1], (int) p[3], (int) p[5], (int) p[7])};
    }

    /**
     * Same layout as findMaxSize, but returns the {minX, minY} corner of the bounding box. The
     * example points there give {10, 20}.
     */
    public static int[] findXY(float[] p) {
        if (p == null) {
            return null;
        }
        return new int[]{getMin((int) p[0], (int) p[2], (int) p[4], (int) p[6]), getMin((int) p[1], (int) p[3], (int) p[5], (int) p[7])};
    }

    /**
     * Reads an asset file and joins its lines with no separator, which is enough for JSON because
     * line breaks are only whitespace there. Any failure, including a missing asset, is printed
     * and returns null.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            while (true) {
                String readLine = bf.readLine();
                String line = readLine;
                if (readLine != null) {
                    stringBuilder.append(line);
                } else {
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects a JSON array of objects, each with "title" and "info" values. Each object becomes a
     * map with exactly those two keys. A missing key or any malformed element makes the whole
     * result null rather than a partial list.
     */
    public static List<HashMap<String, String>> getJsonData(String jsonStrings) {
        List<HashMap<String, String>> mapArrayList = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonStrings);
            mapArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("title", jsonObject.getString("title"));
                map.put("info", jsonObject.getString("info"));
                mapArrayList.add(map);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
        return mapArrayList;
    }

    /**
     * Opens the dialect asset and falls back to defaultDialect only when the first one is not
     * found. Every line gets a trailing "\n". If the fallback is also missing or a read fails, the
     * error is printed and whatever was read so far is returned, possibly "".
     */
    public static String readPath(Context context, String dialect, String defaultDialect) {
        String res = "";
        BufferedReader in = null;
        try {
            try {
                in = new BufferedReader(new InputStreamReader(context.getAssets().open(dialect)));
            } catch (FileNotFoundException e2) {
                in = new BufferedReader(new InputStreamReader(context.getAssets().open(defaultDialect)));
            }
            while (true) {
                String readLine = in.readLine();
                String str = readLine;
                if (readLine == null) {
                    break;
                }
                res = res + str + "\n";
            }
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Builds a changelog asset path from the device locale. Chinese includes the country, so zh
     * with CN gives "changelog/changelog_zh_CN.txt". Other languages use only the language, so
     * French gives "changelog/changelog_fr.txt". isEnglish forces the English file.
     */
    public static String getAssetsPath(Context context, boolean isEnglish) {
        if (isEnglish) {
            return "changelog/changelog_en.txt";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("zh")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("changelog/changelog_");
            stringBuilder.append(locale.getLanguage());
            stringBuilder.append("_");
            stringBuilder.append(locale.getCountry());
            stringBuilder.append(".txt");
            return stringBuilder.toString();
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("changelog/changelog_");
        stringBuilder2.append(locale.getLanguage());
        stringBuilder2.append(".txt");
        return stringBuilder2.toString();
    }

    /**
     * Removes the text from the last '.' (character code 46) onward. For example, "clip.final.mp4"
     * gives "clip.final". A name with no dot, an empty name or null is returned unchanged.
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf(46);
            if (dot > -1 && dot < filename.length()) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Returns "" when the version name is null or empty, and also when the package lookup throws,
     * since the variable still holds its initial "".
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (appVersionName == null || appVersionName.length() <= 0) {
                return "";
            }
            return appVersionName;
        } catch (Exception e) {
            e.printStackTrace();
            return appVersionName;
        }
    }

    /**
     * Splits on blank lines, so each block separated by "\n\n" becomes one AppInfo. An empty
     * string yields a list with a single null entry, and three newlines in a row leave a leading
     * "\n" on the next block's title.
     */
    public static ArrayList<AppInfo> createInfos(String fileContent) {
        ArrayList<AppInfo> infos = new ArrayList<>();
        for (String string : fileContent.split("\n\n")) {
            infos.add(createInfoForString(string));
        }
        return infos;
    }

    /**
     * Falls back to "/" when the editor directory is not mounted.
     */
    public static String getExternalStoragePath() {
        String path;
        if (EnFileManager.isDirectoryMounted()) {
            path = EnFileManager.getDirectoryPath();
        } else {
            path = "/";
        }
        return path;
    }

    /**
     * Returns the name without its extension, or null when there is no dot or the dot is the last
     * character. For example, "movie.mp4" gives "movie" and "movie." gives null. Unlike
     * getFileNameNoEx, a missing extension yields null instead of the input.
     */
    public static String getAvailableName(String name) {
        name.toLowerCase();
        int index = name.lastIndexOf('.');
        if (index < 0 || index == name.length() - 1) {
            return null;
        }
        return name.substring(0, index);
    }

    /**
     * Returns free space in KB (available blocks times block size, divided by 1024) and logs the
     * block size, block count and total size. Returns 0 when the directory is not mounted.
     */
    public static long getAvailaleSize() {
        long result = 0;
        if (EnFileManager.isDirectoryMounted()) {
            File file = EnFileManager.getDirectoryFile();
            StatFs statfs = new StatFs(file.getPath());
            long nTotalBlocks = (long) statfs.getBlockCount();
            long nBlocSize = (long) statfs.getBlockSize();
            long nAvailaBlock = (long) statfs.getAvailableBlocks();
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "", "block大小:" + nBlocSize + ",block数目:" + nTotalBlocks + ",总大小:" + ((nBlocSize * nTotalBlocks) / 1024) + "KB");
            result = (nAvailaBlock * nBlocSize) / 1024;
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "", "可用的block数目：:" + nAvailaBlock + ",剩余空间:" + result + "KB");
        }
        return result;
    }

    /**
     * Collects mount points, the second space-separated field, from /proc/mounts lines that start
     * with a vold block device or /dev/fuse. Lines mentioning "secure" or "asec" are skipped.
     */
    public static String getExtStoragesPath() {
        ArrayList<String> mMounts = new ArrayList<>();
        Scanner scanner = null;
        try {
            scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (!line.contains("secure") && !line.contains("asec")) {
                    if (line.startsWith("/dev/block/vold/")) {
                        String[] lineElements = line.split(" ");
                        if (!(lineElements == null || lineElements.length <= 1)) {
                            mMounts.add(lineElements[1]);
                        }
                    } else if (line.startsWith("/dev/fuse")) {
                        String[] lineElements2 = line.split(" ");
                        if (!(lineElements2 == null || lineElements2.length <= 1)) {
                            mMounts.add(lineElements2[1]);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        String sdCardPath = EnFileManager.getDirectoryPath();
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "VIDEOEDIT", "Environment.getExternalStorageDirectory " + sdCardPath);
        for (int i = 0; i < mMounts.size(); i++) {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "VIDEOEDIT", "sdcard info_" + i + ":" + mMounts.get(i));
        }
        // Prefers the second collected mount, or the only one if there is just one. It returns
        // null when that mount equals the primary directory path or when nothing was collected.
        // For example, with mounts [/storage/emulated, /storage/ABCD] and a different primary
        // path, the result is /storage/ABCD.
        if (mMounts.size() > 1) {
            String sdCardPath1 = mMounts.get(1);
            if (sdCardPath.equals(sdCardPath1)) {
                return null;
            }
            return sdCardPath1;
        } else if (mMounts.size() <= 0) {
            return null;
        } else {
            if (mMounts.get(0).equals(sdCardPath)) {
                return null;
            }
            return mMounts.get(0);
        }
    }

    /**
     * Picks the length to process: a positive endTime wins outright, otherwise a positive
     * startTime gives the remainder after it, otherwise the full duration. The batch export passes
     * end minus start as endTime. So start 1000 with end 5000 gives 4000, while start 2000 with
     * end 0 makes the clip length negative and gives |10000 - 2000| = 8000 for a 10000 ms source.
     */
    public static int getNeedHandleDuration(int startTime, int endTime, int duration) {
        if (endTime > 0) {
            return endTime;
        }
        if (startTime > 0) {
            return Math.abs(duration - startTime);
        }
        return duration;
    }

    /**
     * Returns a rotation code, not degrees. EXIF orientation 6 (90°) gives 1, orientation 3 (180°)
     * and 8 (270°) both give 2, and every other value gives 0.
     */
    public static int exifToDegreesNew(int exifOrientation) {
        int rotate = 0;
        if (exifOrientation == 6) {
            rotate = 90;
        } else if (exifOrientation == 3) {
            rotate = 180;
        } else if (exifOrientation == 8) {
            rotate = 270;
        }
        if (rotate != 0) {
            return rotate == 90 ? 1 : 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns the lowercased extension of the last path segment. For example, "/DCIM/Clip.MP4"
     * gives "mp4". Returns null for null or empty input, or when the segment has no dot or ends
     * with one.
     */
    public static String getExtNameFromPath(String path) {
        if (path != null && path.length() > 0) {
            String filename = getNameFromPath(path).toLowerCase();
            int dot = filename.lastIndexOf('.');
            if (dot >= 0 && dot != filename.length() - 1) {
                return filename.substring(dot + 1).toLowerCase();
            }
        }
        return null;
    }

    /**
     * String.split drops trailing empty strings, so "/a/b/" still yields "b". A path made only of
     * slashes yields an empty array, which is logged and gives "". A null path throws
     * NullPointerException.
     */
    public static String getNameFromPath(String path) {
        String[] parts = path.split("/");
        String name;
        if (parts.length > 0) {
            name = parts[parts.length - 1];
        } else {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "UNIPLAYER", "Path formar error???????");
            name = "";
        }
        return name;
    }

    public static void filterBitmap(Bitmap addImageBmp, int index) {
    }

    /**
     * Only logs in debuggable builds. The size arguments are in KB and are multiplied by 1024
     * before formatting. Which fields appear depends on the inputs: the output dimensions when a
     * width is given, otherwise the original size when fileSize is non-zero, and otherwise just
     * the free and needed sizes.
     */
    public static void showExportVideoInfo(long freeSizeLong, long needSizeLong, int videoOutWidth, int videoOutHeight, long fileSize) {
        StringBuilder stringBuilderVideoInfo;
        if (!isApkDebugable(AppStatics.appContext)) {
            return;
        }
        if (videoOutWidth != 0) {
            stringBuilderVideoInfo = new StringBuilder();
            stringBuilderVideoInfo.append("Export Video Info:");
            stringBuilderVideoInfo.append("\noutPutWidth:");
            stringBuilderVideoInfo.append(videoOutWidth);
            stringBuilderVideoInfo.append("\noutPutHeight:");
            stringBuilderVideoInfo.append(videoOutHeight);
            stringBuilderVideoInfo.append("\nfreeSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(freeSizeLong * 1024, 1073741824L));
            stringBuilderVideoInfo.append("\nneedSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(1024 * needSizeLong, 1073741824L));
        } else if (fileSize != 0) {
            stringBuilderVideoInfo = new StringBuilder();
            stringBuilderVideoInfo.append("Export Video Info:");
            stringBuilderVideoInfo.append("\norignSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(1024 * fileSize, 1073741824L));
            stringBuilderVideoInfo.append("\nfreeSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(1024 * freeSizeLong, 1073741824L));
            stringBuilderVideoInfo.append("\nneedSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(1024 * needSizeLong, 1073741824L));
        } else {
            stringBuilderVideoInfo = new StringBuilder();
            stringBuilderVideoInfo.append("Export Video Info:");
            stringBuilderVideoInfo.append("\nfreeSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(1024 * freeSizeLong, 1073741824L));
            stringBuilderVideoInfo.append("\nneedSize:");
            stringBuilderVideoInfo.append(FileUtil.getFileSizeFormat(1024 * needSizeLong, 1073741824L));
        }
        // Newlines are replaced with spaces so the report is written as one log line.
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), TAG, stringBuilderVideoInfo.toString().replaceAll("\n", " "));
    }

    /**
     * Converts the old integer speed step through getSpeedFromOldIntSpeed and runs a single export
     * with isVideoTranscode false.
     */
    public static void readyForVideoFFExport(Activity activity, Handler ffexportHandler, ArrayList<String> arrayList, String destPath, int startTime, int endTime, int type, int destWidth, int destHeight, String assetsPath, boolean isMute) {
        readyForVideoFFExport_DetailedSpeed(activity, ffexportHandler, arrayList, destPath, startTime, endTime, getSpeedFromOldIntSpeed(type), destWidth, destHeight, assetsPath, isMute, false);
    }

    /**
     * Cleared by LoadLib after the native library load is attempted.
     */
    public static boolean firstTime = true;
    public static boolean threadIsOn = false;
    /**
     * Shared progress gate. The batch worker sets it to false while clips are being exported, and
     * FFBatchHandler keeps re-posting its poll only while it stays false.
     */
    public static boolean isFFExportEnd = true;
    public static boolean isReverseExportEnd = true;
    public static boolean isVoiceChangeExportEnd = true;

    /**
     * Formats a byte count with the platform Formatter, which chooses units and localisation for
     * the given context.
     */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Maps the integer steps 1 to 20 to playback speed factors: 10 gives 1.0, 5 gives 0.5 and 20
     * gives 4.0. Every other value, including 0 and negatives, gives 0.25, so the result is never
     * zero or negative.
     */
    public static float getSpeedFromOldIntSpeed(int oldSpeed) {
        String speedString;
        switch (oldSpeed) {
            case 1:
                speedString = "0.28";
                break;
            case 2:
                speedString = "0.31";
                break;
            case 3:
                speedString = "0.36";
                break;
            case 4:
                speedString = "0.42";
                break;
            case 5:
                speedString = "0.5";
                break;
            case 6:
                speedString = "0.56";
                break;
            case 7:
                speedString = "0.63";
                break;
            case 8:
                speedString = "0.71";
                break;
            case 9:
                speedString = "0.83";
                break;
            case 10:
                speedString = "1.0";
                break;
            case 11:
                speedString = "1.11";
                break;
            case 12:
                speedString = "1.25";
                break;
            case 13:
                speedString = "1.43";
                break;
            case 14:
                speedString = "1.67";
                break;
            case 15:
                speedString = "2.0";
                break;
            case 16:
                speedString = "2.22";
                break;
            case 17:
                speedString = "2.5";
                break;
            case 18:
                speedString = "2.86";
                break;
            case 19:
                speedString = "3.33";
                break;
            case 20:
                return 4.0f;
            default:
                return 0.25f;
        }
        return Float.parseFloat(speedString);
    }

    /**
     * Describes one clip of a batch speed export: the source file, the trim range in milliseconds,
     * the output size and mute flag, and outPutFileTmp as the file the batch writes to. It is
     * Serializable because the batch puts the whole list into a Bundle with putSerializable.
     */
    public static class FastSlowElement implements Serializable {
        public String inputFile;
        public String outPutFileTmp;
        public int outputHeight;
        public String outputFile;
        public int outputWidth;
        public boolean outputVolueMute;
        public int startTime;
        public int storyboardPosition;
        public int endTime;

        @Override
        public String toString() {
            return "FastSlowElement{" +
                    "inputFile='" + inputFile + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", outputFile='" + outputFile + '\'' +
                    ", outPutFileTmp='" + outPutFileTmp + '\'' +
                    ", outputWidth=" + outputWidth +
                    ", outputHeight=" + outputHeight +
                    ", outputVolueMute=" + outputVolueMute +
                    ", storyboardPosition=" + storyboardPosition +
                    '}';
        }
    }

    /**
     * Runs on the looper it is given. While a batch is in progress it forwards a progress message
     * to mainHandler every 500 ms. Progress counts in the same post-speed milliseconds as
     * totalDuration, which is narrowed to int in the constructor.
     */
    public static class FFBatchHandler extends Handler {
        public int curElementDuration;

        public int handleredDuration;

        public Handler mainHandler;

        public int totalDuration;

        public FFBatchHandler(Looper looper, Handler mainHandler, long totalDuration) {
            super(looper);
            this.totalDuration = (int) totalDuration;
            this.mainHandler = mainHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Progress messages use what 0 and obj false, which distinguishes them from the
            // batch's final message, where obj is true. Because the current clip's duration is
            // multiplied by 0.0f, arg1 equals the total of finished clips, so progress advances in
            // steps at clip boundaries.
            if (msg.what == 0x1bc) {
                if (this.mainHandler != null) {
                    Message newMsg = new Message();
                    newMsg.arg1 = this.handleredDuration + ((int) (((float) this.curElementDuration) * 0.0f));
                    newMsg.arg2 = this.totalDuration;
                    newMsg.obj = false;
                    newMsg.what = 0x0;
                    LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "FF", "nativeGetTranscodingRunningInfo call result:" + newMsg.arg1 + "/" + newMsg.arg2);
                    this.mainHandler.sendMessage(newMsg);
                }
                // The poll re-posts itself only while isFFExportEnd is false, so setting that flag
                // ends the loop after at most one more message.
                if (!Tools.isFFExportEnd) {
                    sendEmptyMessageDelayed(0x1bc, 500);
                }
            }
        }

        /**
         * Called before each clip with that clip's duration and the sum of the clips already
         * finished. Both values are narrowed to int.
         */
        public void setCurrentDuration(long curDuration, long handleredDuration) {
            this.curElementDuration = (int) curDuration;
            this.handleredDuration = (int) handleredDuration;
        }

        public void start() {
            sendEmptyMessageDelayed(0x1bc, 500);
        }

        /**
         * Removes any pending poll. Passing null to removeCallbacksAndMessages clears every
         * callback and message queued on this handler.
         */
        public void stop() {
            removeCallbacksAndMessages(null);
        }
    }

    /**
     * Loads the native editor and then initialises it with the application context; initialising
     * needs the library already loaded. Only Exception subclasses are caught and printed, so an
     * Error thrown here reaches LoadLib's caller.
     */
    private static void loadV7soAndCheckAuthroity() {
        try {
            AVEditorEnvironment.loadAveditor();
            AVEditorEnvironment.init(AppStatics.appContext.getApplicationContext());
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    /**
     * reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
     * lower 16. For example, 196609 is 3 shifted left 16 plus 1, which maps to GL_00030001.
     * Version 2.0 (131072) and any value not listed fall through to GL_00020000.
     */
    public static GL_VERSION getGLEsVersion(Context context) {
        int versionOpenGl = ((ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
        if (versionOpenGl == 65537) {
            return GL_VERSION.GL_00010001;
        }
        if (versionOpenGl != 131072) {
            switch (versionOpenGl) {
                case 196608:
                    return GL_VERSION.GL_00030000;
                case 196609:
                    return GL_VERSION.GL_00030001;
                case 196610:
                    return GL_VERSION.GL_00030002;
            }
        }
        return GL_VERSION.GL_00020000;
    }

    public enum GL_VERSION {
        GL_00010001,
        GL_00020000,
        GL_00030000,
        GL_00030001,
        GL_00030002
    }

    private boolean isBgExport;
    private Boolean isTrimVideoTranscode;

    /**
     * Receives the output path and the session's MediaDatabase when handleFinish runs.
     */
    public interface ExportCallback {
        void onComplete(String str, MediaDatabase mediaDatabase);
    }

    public Dialog dialog;
    private Handler mHandler;
    private Timer mTimer;
    private Activity localActivity;
    public boolean mResultNoError;
    public double mVideoEditingDuration;
    public long mVideoEditingEndTime;
    public long mVideoEditingStartTime;

    private Context context;

    private int mVideoExportType;

    private IExportListener iExportListener;

    private String editorType;

    public boolean mContinueProcessing;
    private int[] mResult;
    private int trimCompressProgress;
    private ExportTaskCallBack mExportTaskCallBack;
    int ex_id;
    public int mExportState;
    private SeekBar mProgress;
    String outputPath;
    private MediaDatabase mMediaDB;
    private TextView mExportTitleTextView;


    /**
     * Puts the session fields into their starting state. The Timer is created as a daemon, so its
     * thread does not keep the process alive. mTimer being non-null is what lets handleFinish run
     * later.
     */
    public Tools(Activity activity, int type, MediaDatabase mediaDB, String exportType, Boolean isTranscode) {
        mResultNoError = true;
        isBgExport = false;
        mVideoExportType = 0;
        editorType = "";
        mTimer = new Timer(true);
        mContinueProcessing = true;
        mResult = new int[]{0, 0};
        trimCompressProgress = 0;
        ex_id = -1;
        mExportState = 0;
        mProgress = null;
    }


    /**
     * Removes the download notification for ex_id, but only for background exports.
     */
    public void deleNotifily() {
        if (isBgExport) {
            DownloadNotification.delete(ex_id);
        }
    }

    /**
     * Finishes an export session. stopTimerTask clears mTimer, so the early return makes any later
     * call do nothing. Before doing anything else it sets the notification and progress bar to 100
     * and stops the timer. The dialog is dismissed only while the activity is not finishing, and
     * any exception from that is ignored. Then exportCallback, mExportTaskCallBack, the media scan
     * and iExportListener run in that order. outputPath must be set, because new File(null) throws
     * NullPointerException.
     */
    private void handleFinish(Activity activity) {
        if (mTimer == null) {
            return;
        }
        if (isBgExport) {
            DownloadNotification.update(exportName, ex_id, 100);
        }

        if (mProgress != null) {
            mProgress.setProgress(100);
        }
        stopTimerTask();

        try {
            if (activity != null && !activity.isFinishing() && dialog != null
                    && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }

        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "cxs", "dialog.dismiss handleFinish");

        if (exportCallback != null) {
            exportCallback.onComplete(outputPath, mMediaDB);
        }
        if (mExportTaskCallBack != null) {
            mExportTaskCallBack.onVideoExportEnd(outputPath, mMediaDB);
        }
        //发送扫描完成消息
        File sourceFile = new File(outputPath);
        new SingleMediaScanner(AppStatics.appContext, sourceFile);
        if (iExportListener != null) {
            iExportListener.onExportFinish(outputPath);
        }

    }


    /**
     * Sets how much the dialog's window dims what lies behind it: 0 means no dimming and 1 means
     * fully dark. The dialog must already have a window, or getWindow() returns null and this
     * throws.
     */
    public void setDimAmount(Dialog dialog, float dimAmount) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = dimAmount;
        dialog.getWindow().setAttributes(lp);
    }

    public void setOnExportCallback(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    /**
     * Cancels the timer and drops the reference, so repeated calls do nothing. handleFinish relies
     * on the null reference to run only once.
     */
    public void stopTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void setOnGetTaskCallback(ExportTaskCallBack callback) {
        this.mExportTaskCallBack = callback;
    }

    public void setIExportListener(IExportListener iExportListener) {
        this.iExportListener = iExportListener;
    }

    /**
     * Returns the product of the two sizes. For example, 14 with a scale of 1.5 gives 21. Both the
     * old size and the result are logged.
     */
    public static float getScaleToFontSize(float oldTextSize, float newTextSize) {
        float fontSize = oldTextSize * newTextSize;
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "cxs", "字体改变了  0 =" + oldTextSize);
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "cxs", "字体改变了  1 =" + fontSize);
        return fontSize;
    }


    public static int getBitrateExt() {
        int nBitrate = 0;
        return nBitrate;
    }

    public static int getFramerateExt() {
        int nFramerate = 0;
        return nFramerate;
    }

    public static int getVideoWidthExt() {
        int editorWidth = 0;
        return editorWidth;
    }

    public static int getVideoHeightExt() {
        int editorHeight = 0;
        return editorHeight;
    }


    // 1 = debuggable, 0 = not debuggable, -1 = not checked yet
    private static int isApkDebugableFlag = -1;

    /**
     * The answer is cached in isApkDebugableFlag after the first successful check. If reading the
     * application info throws, false is returned without caching, so the next call tries again.
     */
    @Deprecated
    public static boolean isApkDebugable(Context context) {
        if (isApkDebugableFlag == 1) {
            return true;
        }
        if (isApkDebugableFlag == 0) {
            return false;
        }
        // A null context falls back to AppStatics.appContext's application context.
        if (context == null) {
            context = AppStatics.appContext.getApplicationContext();
        }
        boolean isTestEnv = false;
        try {
            isTestEnv = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
            return isTestEnv;
        }
        if (isTestEnv) {
            isApkDebugableFlag = 1;
        } else {
            isApkDebugableFlag = 0;
        }
        return isTestEnv;
    }


    public static void nativeAbortTranscoding() {

    }


    /**
     * Opens, or creates if missing, a database named webviewCache.db in the app's database
     * directory. A successful open is closed and returns false. Any Throwable, or a null database,
     * is logged where possible and returns true.
     */
    final public static boolean webViewIsProbablyCorrupt(Context context) {
        try {
            final SQLiteDatabase webViewCache =
                    context.openOrCreateDatabase("webviewCache.db", 0, null);
            if (webViewCache != null) {
                webViewCache.close();
                return false;
            }
        } catch (Throwable e) {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "UniPlayer", e.getMessage());
        }

        return true;
    }

    /**
     * Converts the old integer speed step and hands off to the float version.
     * getSpeedFromOldIntSpeed never returns zero or a negative value.
     */
    public static void readyForVideoFFExportBatch(Activity activity, Handler ffexportHandler, final ArrayList<FastSlowElement> elements, int type, String assetsPath) {
        float newSpeed = getSpeedFromOldIntSpeed(type);
        readyForVideoFFExportBatchFloat(activity, ffexportHandler, elements, newSpeed, assetsPath);
    }


    /**
     * Runs the whole batch on a new background thread and returns at once. The first pass probes
     * each source's duration and works out how long each clip will be after the speed change. The
     * second pass exports the clips one at a time in list order, while FFBatchHandler reports
     * progress on the main looper. newSpeed must be positive: 0 makes the float division infinite,
     * and the long cast then gives Long.MAX_VALUE.
     */
    public static void readyForVideoFFExportBatchFloat(final Activity activity, final Handler handler, final ArrayList<FastSlowElement> elements, final float newSpeed, final String assetsPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long totalDuration = 0;
                long sumDuration = 0;
                long[] sum = new long[elements.size()];
                // Cleared before probing so the progress handler started below keeps polling. The
                // same static flag is shared with any other batch running at the same time.
                isFFExportEnd = false;
                FastSlowElement element;
                for (int i = 0; i < elements.size(); i++) {
                    element = elements.get(i);
                    int clipDuration = element.endTime - element.startTime;

                    final MediaSourceInfo t5MediaSourceInfo = new MediaSourceInfo(element.inputFile);
                    final int duration = (int) t5MediaSourceInfo.durationMs();
                    // The clip length is passed in the endTime position. For example, start 1000,
                    // end 5000 and speed 2.0 give 4000 ms of source and 2000 ms after the change.
                    int realDuration = getNeedHandleDuration(element.startTime, clipDuration, duration);
                    long afterChangeDuration = (long) (realDuration / newSpeed);
                    sum[i] = afterChangeDuration;
                    totalDuration += afterChangeDuration;
                    // Releases the probe as soon as its duration has been read, before the next
                    // clip is probed.
                    t5MediaSourceInfo.release();
                }
                FFBatchHandler ffHandler = new FFBatchHandler(Looper.getMainLooper(), handler, totalDuration);
                ffHandler.start();
                for (int i = 0; i < elements.size(); i++) {
                    element = elements.get(i);
                    ArrayList<String> elementFiles = new ArrayList<>();
                    elementFiles.add(element.inputFile);
                    // Gives the handler this clip's post-speed length and the total already
                    // finished before the clip starts, so progress reports count from the right
                    // offset.
                    ffHandler.setCurrentDuration(sum[i], sumDuration);
                    // Each clip is exported with no activity and no handler, into outPutFileTmp,
                    // with isVideoTranscode true. Progress comes only from FFBatchHandler.
                    readyForVideoFFExport_DetailedSpeed(null, null, elementFiles,
                            element.outPutFileTmp, element.startTime, element.endTime, newSpeed, element.outputWidth, element.outputHeight, assetsPath, element.outputVolueMute, true);
                    sumDuration += sum[i];
                }
                // The flag is set before stop() so a poll already being handled does not re-post
                // itself after the queue is cleared.
                isFFExportEnd = true;
                ffHandler.stop();
                // The final message has what 0 and obj true, with arg1 and arg2 both 100. Its
                // Bundle carries "isSpeedSelectAll" and the full element list, so the receiver can
                // find each clip's output.
                if (handler != null) {
                    Message msg = new Message();
                    msg.arg1 = 100;
                    msg.arg2 = 100;
                    Bundle data = new Bundle();
                    data.putBoolean("isSpeedSelectAll", true);
                    data.putSerializable("elements", elements);
                    msg.setData(data);
                    msg.obj = true;
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public static void readyForVideoFFExport_DetailedSpeed(Activity activity, Handler ffexportHandler, final ArrayList<String> arrayList, String destPath, final int startTime, final int endTime, final float speed, final int destWidth, final int destHeight, final String assetsPath, final boolean isMute, final boolean isVideoTranscode) {
    }

    /**
     * Resolves the path through ScopedStorageURI.resolvePath before building the helper, so the
     * helper gets the resolved form rather than the raw input.
     */
    public static MediaInfoHelper getMediaInfoHelper(String path) {
        return new MediaInfoHelper(ScopedStorageURI.resolvePath(path, false));
    }


}
