package com.beldarex.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.obsavel.libenjoyvideoeditor.util.FileUtil;
import com.obsavel.libenjoyvideoeditor.util.TimeUtil;

import java.io.File;

/**
 * 文件管理类
 */
public class VidFileManager {

    private static File directoryFile; //手机目录文件
    private static String directoryPath = "";//手机目录
    private static String directoryState = "";//手机目录状态
    private static boolean isDirectoryMounted = false; //sd卡是否已装载

    public static final String APP_ROOT_PATH = "Viddo";

    public static final String SHARE_BASE_PATH = "/storage/emulated/0";//分享路径

    /**
     * 输出视频目录
     */
    public static final String VIDEO_OUTPUT_PATH =
            "DCIM" + File.separator + APP_ROOT_PATH + File.separator;

    private static final String APP_WORKSPACE_PATH = "workspace";

    public static final String APP_ROOT_PATH_HIDE = ".did";

    private static final String APP_TMP_PATH = ".tmp";

    /**
     * 字体文件目录
     */
    public static final String APP_FONTS_PATH = "fonts";

    public static final String VIDEOSHOW_APP_HIDE_PATH =
            File.separator + "." + APP_ROOT_PATH + File.separator;

    public static void initBaseDirData(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                directoryFile = context.getExternalFilesDir(null);
            } else {
                directoryFile = Environment.getExternalStorageDirectory();
            }
            directoryPath = directoryFile.getAbsolutePath();
            directoryState = Environment.getExternalStorageState();
            isDirectoryMounted = directoryState.equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDirectoryState() {
        return directoryState;
    }

    public static File getDirectoryFile() {
        return directoryFile;
    }

    public static boolean isDirectoryMounted() {
        return isDirectoryMounted;
    }

    public static String getDirectoryPath() {
        return directoryPath;
    }

    public static final String MEDIA_DATA_SERIALIZABLE_EXTRA = "serializableMediaData";

    /****************************************************** 系统目录 ******************************************************/
    public static String getSystemRootPath() {
        return getDirectoryPath();
    }

    /**
     * Viddo文件夹根目录地址
     *
     * @return
     */
    public static String getVideoEditorRootPath() {
        String path = getSystemRootPath() + File.separator + APP_ROOT_PATH;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * 隐藏文件夹根目录地址
     *
     * @return
     */
    public static String getVideoEditorRootPathHide() {
        String path = getSystemRootPath() + File.separator + APP_ROOT_PATH_HIDE;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * 完成编辑的视频保存位置
     *
     * @return
     */
    public static String getFinishedVideoPath() {
        String path = SHARE_BASE_PATH + File.separator + VIDEO_OUTPUT_PATH;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * 获取app 临时目录
     *
     * @return
     */
    public static String getAppTmpPath() {
        String path =
                getVideoEditorRootPath() + File.separator + APP_TMP_PATH + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }


    /**
     * 返回视频文件名字
     *
     * @param ctx
     * @return
     */
    public static String getVideoFileName(Context ctx) {
        return String.format("Edit_%s_by_Viddo",
                TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false)) + ".mp4";
    }

    /**
     * 返回gif文件名字
     *
     * @param ctx
     * @return
     */
    public static String getGifFileName(Context ctx) {
        return String.format("Video_%s_by_Viddo",
                TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false)) + ".gif";
    }


    /**
     * mp3 输出文件名
     *
     * @param ctx
     * @return
     */
    public static String getAudioMp3FileName(Context ctx) {
        return String.format("Video_%s_by_Viddo",
                TimeUtil.getDate(TimeUtil.getCurTimeMillis(), false)) + ".mp3";
    }

    /**
     * 获取app 数据保存目录
     *
     * @return
     */
    public static String getAppWorkSpacePath() {
        String path = getVideoEditorRootPath();
        if (path != null) {
            path += File.separator + APP_WORKSPACE_PATH + File.separator;
            FileUtil.mkdirs(path);
            return path;
        } else {
            return null;
        }
    }

    //*********************************特效******************************
    public static String getThemeNewDir() {
        String path =
                getVideoEditorRootPathHide() + File.separator + "theme_new" + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    //音效文件
    public static String getFxSoundDir() {
        return getVideoEditorRootPathHide() + File.separator + "fx-sound" + File.separator;
    }

    //文字样式
    public static String getSubtitleStyleDir() {
        return getVideoEditorRootPathHide() + File.separator + "subtitle-style" + File.separator;
    }


    //*********************************转场效果******************************
    public static String get3DTransDir() {
        return getVideoEditorRootPathHide() + File.separator + "transition" + File.separator;
    }

    //滤镜
    public static String getFilterDir() {
        return getVideoEditorRootPathHide() + File.separator + "filter_new" + File.separator;
    }

    public static String getGifStickerDir() {
        return getVideoEditorRootPathHide() + File.separator + "gif_sticker" + File.separator;
    }


    //音乐
    public static String getMusicDir() {
        return getVideoEditorRootPathHide() + File.separator + "music" + File.separator;
    }

    //音频
    public static String getAudioDir() {
        return getVideoEditorRootPathHide() + File.separator + "audio" + File.separator;
    }

    //画笔
    public static String getDrawStyleDir() {
        return getVideoEditorRootPathHide() + File.separator + "draws" + File.separator;
    }

    //标记
    public static String getMarkStyleDir() {
        return getVideoEditorRootPathHide() + File.separator + "mark" + File.separator;
    }

    //马赛克
    public static String getMosaicDir() {
        return getVideoEditorRootPathHide() + File.separator + "mosaic" + File.separator;
    }

    //自定义图片
    public static String getStickerMaterialPath() {
        String path = getVideoEditorRootPathHide() + File.separator + "material"
                + File.separator + "UserSticker" + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * 去除字符串中的不可见字符\u0000
     *
     * @param src
     * @return
     */
    public static String removeAllMinEmptyChar(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder dstStr = new StringBuilder(src.length());
        for (int i = 0; i < src.length(); i++) {
            char tmp = src.charAt(i);
            if (tmp == '\u0000') {
                continue;
            } else {
                dstStr.append(src.charAt(i));
            }
        }

        return dstStr.toString();
    }


    public static String getMusicMaterialPath() {
        String path = getDirectoryPath() + VIDEOSHOW_APP_HIDE_PATH + "music/download";
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getVideoShowDbPath() {
        String path = getSystemRootPath() + File.separator + APP_ROOT_PATH_HIDE
                + File.separator + "workspace" + File.separator + ".did" + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    public static File getDatabaseVideoShowPath(Context context) {
        return context.getDatabasePath("VideoShowUserDB.db");
    }

    public static String getVideoShowFontPath() {
        String path = getSystemRootPath() + File.separator + APP_ROOT_PATH_HIDE
                + File.separator + APP_FONTS_PATH + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    /**
     * 捕获异常保存目录
     *
     * @return
     */
    public static String getDumpPath(String type) {
        String path = getRootPath(APP_ROOT_PATH);
        path += ("dump" + File.separator);
        if (type != null) {
            path += (type + File.separator);
        }

        FileUtil.mkdirs(path);
        return path;
    }

    private static String getRootPath(String rootName) {
        String path = getSystemRootPath() + File.separator + rootName;
        String path_full = path + File.separator;

        if (FileUtil.isExistFile(path)) {
            File file = new File(path);
            if (file.isDirectory()) {
                return path_full;
            } else {
                FileUtil.deleteFile(file);
            }
        }

        if (FileUtil.mkdirs(path_full) == true) {
            return path_full;
        } else {
            // 依次尝试 path_1 ... path_5
            int i = 1;
            String path_try = path + "_" + i + File.separator;
            while (FileUtil.mkdirs(path_try) == false && i < 5) {
                ++i;
                path_try = path + "_" + i + File.separator;
            }
            return path_try;
        }
    }

    public static String getAppRootPath() {
        return getRootPath(APP_ROOT_PATH);
    }


    /**
     * 预加载音乐目录
     */
    public static String getMusicPreloadDir() {
        return getVideoEditorRootPathHide() + File.separator + "music" + File.separator + "preload" + File.separator;
    }

    public static String getATDir() {
        String path =
                getVideoEditorRootPathHide() + File.separator + "at_song" + File.separator;
        FileUtil.mkdirs(path);
        return path;
    }

    public static String getKaDianMusicPath(String name) {
        return getATDir() + name + ".mp3";
    }


}
