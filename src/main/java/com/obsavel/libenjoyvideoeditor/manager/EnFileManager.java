/*
 * Builds the editor's file-system paths as strings from a base directory and a root folder name
 * that initEditorDir sets, plus a hidden copy of the root name with a leading dot. Most path
 * getters call FileUtil.mkdirs on the path they return, so the folder exists before the caller
 * writes to it. initEditorDir should run before any getter, because every path is built from
 * directoryPath. Besides paths, it also loads bitmaps, makes output file names, and copies a
 * bundled raw image into the workspace.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cache.ImageCacheNames;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.R;
import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.TimeUtil;

import java.io.File;

import kotlin.reflect.AppStatics;

public class EnFileManager {
    /**
     * initEditorDir reassigns both names at runtime; the hidden name is always the root name with
     * a "." in front.
     */
    public static String VIDEO_EDITOR_ROOT_PATH = "";
    public static String VIDEO_EDITOR_HIDDEN_PATH = "." + VIDEO_EDITOR_ROOT_PATH;
    private static final String APP_WORKSPACE_PATH = "workspace";
    private static final String APP_IMAGECACHE_PATH = ".imagecache";
    private static final String APP_TMP_PATH = ".tmp";
    public static final String VIDEO_OUTPUT_M4V_NAME = "encode.m4v";
    public static final String VIDEO_CAPTURE_OUTPUT_NAME = "videoCapture.jpg";
    public static final String COVER_CLIP_DIR = "cover_clip";
    public static final String U3D_TEXT_PIC_PATH = "textPic" + File.separator;
    public static final String BLANK_AAC_NAME = "blank.aac";
    private static final String DRAFT_BOX_JSON_DIR = "DraftBoxPrj";

    /**
     * Only stored and returned here; setVideoOutPutPath is the one place that sets it.
     */
    private static String videoOutPutPath = "";

    /**
     * Fixed when initEditorDir runs; later changes to the storage state are not seen until it runs
     * again.
     */
    private static boolean isDirectoryMounted = false;

    private static File directoryFile = null;
    private static String directoryPath = "";

    /**
     * Get bitmap for specify path.
     */
    public static Bitmap getBitmapByPath(String filepath) {
        return getBitmapByPath(filepath, null);
    }

    /**
     * Returns root + "dump/" and creates that folder on every call.
     */
    public static String getDumpPath() {
        String dumpPath;
        dumpPath = getVideoEditorRootPath() + "dump" + File.separator;
        FileUtil.mkdirs(dumpPath);
        return dumpPath;
    }

    /**
     * Get bitmap for specify path.
     */
    public static Bitmap getBitmapByPath(String filepath, BitmapFactory.Options opts) {
        return FileUtil.getBitmapFromSDFile(filepath, opts);
    }

    /**
     * With videoName "clip" the result is root + "dump/clip/"; with null it matches the
     * no-argument getDumpPath.
     */
    public static String getDumpPath(String videoName) {
        String dumpPath;

        dumpPath = getVideoEditorRootPath() + "dump" + File.separator;
        // If specify video name not null.
        if (videoName != null) {
            dumpPath += videoName + File.separator;
        }

        FileUtil.mkdirs(dumpPath);

        return dumpPath;
    }

    /**
     * Get app tmp path.
     */
    public static String getAppTmpPath() {
        // The result ends with a separator, so callers can append a file name directly, as
        // getVideoM4VName does.
        String resultPath = null;
        String basePath = getVideoEditorRootPath();

        if (basePath != null) {
            resultPath = basePath + APP_TMP_PATH + File.separator;
            FileUtil.mkdirs(resultPath);
        }

        return resultPath;
    }

    /**
     * Get hidden app workspace path.
     */
    public static String getAppWorkSpaceHidePath() {
        // Builds from the hidden root, so it points to a different folder than
        // getAppWorkSpacePath, which uses the visible root.
        String resultPath = getVideoEditorRootPathHide() + APP_WORKSPACE_PATH + File.separator;
        FileUtil.mkdirs(resultPath);

        return resultPath;
    }

    /**
     * Get app workspace path.
     */
    public static String getAppWorkSpacePath() {
        String resultPath = null;
        String basePath = getVideoEditorRootPath();

        if (basePath != null) {
            resultPath = basePath + APP_WORKSPACE_PATH + File.separator;
            FileUtil.mkdirs(resultPath);
        }

        return resultPath;
    }

    public static Bitmap getBitmapByRid(int rid) {
        return FileUtil.getBitmapByRid(AppStatics.appContext, rid);
    }

    public static String getBlankAacPath() {
        return getVideoEditorRootPath() + BLANK_AAC_NAME;
    }

    public static String getCaptureVideoSaveFilePath() {
        return getVideoEditorRootPath() + VIDEO_CAPTURE_OUTPUT_NAME;
    }

    public static String getCoverClipPathDir() {
        String path;
        String basePath = getVideoEditorRootPath();
        path = basePath + COVER_CLIP_DIR;
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getCoverSubtitleStyleDir() {
        return "";
    }

    /**
     * Each call makes a new File from the current directoryPath.
     */
    public static File getDirectoryFile() {
        return new File(directoryPath);
    }

    public static String getDirectoryPath() {
        return directoryPath;
    }

    /**
     * the path of the drafts to save json files
     */
    public static String getDraftDirPathJsonPrj() {
        // Gives the same prefix as getVideoEditorRootPathHide plus the workspace folder, built
        // inline, and then adds the draft folder.
        StringBuilder path = new StringBuilder();
        path.append(getDirectoryPath()).append(File.separator);
        path.append(VIDEO_EDITOR_HIDDEN_PATH).append(File.separator);
        path.append(APP_WORKSPACE_PATH).append(File.separator);

        path.append(DRAFT_BOX_JSON_DIR).append(File.separator);

        String pathStr = path.toString();
        FileUtil.mkdirs(pathStr);

        return pathStr;
    }

    /**
     * A null context gives "", a non-empty fileName gives fileName + ".mp4" and ignores suffix,
     * and otherwise the name is "Video_<date>_by_<app name>" + suffix. Example: fileName "trip"
     * gives "trip.mp4".
     */
    public static String getFileNameByCurrentLuanguge(Context context, String suffix, String fileName) {
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(fileName)) {
            return fileName + ".mp4";
        }

        String result;
        String strPre = "Video_%s_by_";
        String appName = context.getResources().getString(R.string.app_name);
        String strFormat = strPre + appName;

        long currentTime = TimeUtil.getCurTimeMillis();
        String strTime = TimeUtil.getDate(currentTime, false);
        result = String.format(strFormat, strTime) + suffix;

        return result;
    }

    public static String getImageCachePath(String imageName) {
        StringBuffer resultCachePath = new StringBuffer(getDirectoryPath());
        resultCachePath.append(File.separator);
        resultCachePath.append(VIDEO_EDITOR_HIDDEN_PATH).append(File.separator);
        resultCachePath.append(APP_IMAGECACHE_PATH).append(File.separator);
        // mkdirs if not exists
        FileUtil.mkdirs(resultCachePath.toString());
        TimeUtil.setLastTimeMillis();
        int bitmapKey = ImageCacheNames.getBitmapSizeKey(EnVideoEditor.INSTANCE.getWidth(), EnVideoEditor.INSTANCE.getHeight(), true);
        // The name carries a size key taken from the editor's current width and height, so the
        // same image gets a different cache file at a different output size.
        resultCachePath.append(ImageCacheNames.getCacheName(imageName)).append(".").append(bitmapKey).append(".").append(FileUtil.getExtensionName(imageName));

        return resultCachePath.toString();
    }

    public static String getLibavffmpegErrorLogPathDir() {
        String path;
        String basePath = getVideoEditorRootPathHide();
        // Unlike the other folder getters, this path has no trailing separator.
        path = basePath + "glog";
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getProtectWaterMarkDir() {
        String path;
        String basePath = getVideoEditorRootPathHide();
        path = basePath + "protectWaterMark" + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getProtectWaterMarkPath() {
        return getProtectWaterMarkDir() + "protectWatermark.png";
    }

    public static String getSubtitleStyleDir() {
        return "";
    }

    /**
     * The result is directoryPath + "/" + root name + "/"; the folder is created on every call.
     */
    public static String getVideoEditorRootPath() {
        String resultPath = getDirectoryPath() + File.separator + VIDEO_EDITOR_ROOT_PATH + File.separator;
        FileUtil.mkdirs(resultPath);

        return resultPath;
    }

    /**
     * Only builds the string; unlike getVideoEditorRootPath it does not create the folder.
     */
    public static String getVideoEditorRootPathHide() {
        StringBuilder resultPath = new StringBuilder(getDirectoryPath());
        resultPath.append(File.separator);

        resultPath.append(VIDEO_EDITOR_HIDDEN_PATH).append(File.separator);

        return resultPath.toString();
    }

    public static String getVideoM4VName() {
        return getAppTmpPath() + VIDEO_OUTPUT_M4V_NAME;
    }

    public static String getVideoOutPutPath() {
        return videoOutPutPath;
    }

    public static void setVideoOutPutPath(String videoOutPutPath) {
        EnFileManager.videoOutPutPath = videoOutPutPath;
    }

    /**
     * Sets the base directory and both folder names, and records whether external storage is
     * mounted at this moment.
     */
    public static void initEditorDir(String directoryPath, String videoEditorRootPath) {
        EnFileManager.directoryPath = directoryPath;
        EnFileManager.VIDEO_EDITOR_ROOT_PATH = videoEditorRootPath;
        VIDEO_EDITOR_HIDDEN_PATH = "." + EnFileManager.VIDEO_EDITOR_ROOT_PATH;

        //Environment.getExternalStorageState()为SD卡的状态
        String state = Environment.getExternalStorageState();
        isDirectoryMounted = state.equals(Environment.MEDIA_MOUNTED);
    }

    public static void initThemeImage() {
        String workPath = EnFileManager.getAppWorkSpaceHidePath();
        String themeImgFilePath = workPath + "1.png";

        // The copy is made only when the file is missing, so an existing 1.png is never
        // overwritten.
        if (!FileUtil.isFile(themeImgFilePath)) {
            FileUtil.copyRawFileToSdcard(AppStatics.appContext, R.raw.editor_transparent, themeImgFilePath);
        }
    }

    public static boolean isDirectoryMounted() {
        return isDirectoryMounted;
    }
}
