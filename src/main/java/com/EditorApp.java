package com;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.beldarex.gsonentity.Material;
import com.beldarex.gsonentity.SiteInfoBean;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.materialdownload.MaterialDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The editor's app-wide state: fonts, screen size, language and package facts, over the
 * application context of
 * com.sysalor.did.App (made again by each App's start, so it holds the App that runs).
 */
public class EditorApp extends ContextWrapper {

    /** Kotlin callers read {@code EditorApp.app}. */
    public static EditorApp app = new EditorApp(com.sysalor.did.App.app);

    /** Java callers read {@code EditorApp.Companion.getApp()}. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public EditorApp getApp() {
            return app;
        }
    }

    private final Map<String, Typeface> fontTypeFaceMap = new LinkedHashMap<>();
    private long lastClickTime;

    // Material downloads: tasks by material id, each material's download state, the ids queued,
    // the screen listening now and the ones listening for every finish.
    private Hashtable<String, SiteInfoBean> taskList = new Hashtable<>();
    private final Map<String, Integer> materialMap = new Hashtable<>();
    private final List<String> taskMaterialList = new ArrayList<>();
    private final ArrayList<DownloadListener> downloadlisteners = new ArrayList<>();
    private DownloadListener downloadlistener;
    private MaterialDownloader downloader;

    // The preset music (MyMusicFragment, MusicDownloadFragment): each preset's facts (musicName,
    // fileName, duration, artist, songId, lang, isShow) by its name. The presets and their raw files
    // are not in the tree, so nothing fills it and there is nothing to unpack.
    private final Map<String, Map<String, String>> musicPreloadAllMap = new java.util.LinkedHashMap<>();

    public EditorApp(android.content.Context base) {
        super(base);
    }

    /** Font id to typeface: the built-in ones ("0".."3") and the downloaded fonts by material id. */
    public Map<String, Typeface> initFontTypeFaceMap() {
        if (fontTypeFaceMap.isEmpty()) {
            fontTypeFaceMap.put("0", Typeface.DEFAULT);
            fontTypeFaceMap.put("1", Typeface.DEFAULT_BOLD);
            fontTypeFaceMap.put("2", Typeface.SERIF);
            fontTypeFaceMap.put("3", Typeface.MONOSPACE);
        }
        // the downloaded fonts (material type 25), each from the font file unpacked in its folder
        for (Material font : getDownloader().downDb.queryMaterialView(25)) {
            File[] files = new File(font.getSave_path()).listFiles((dir, name) -> name.matches("(?i).+\\.(ttf|otf)"));
            if (files != null && files.length > 0 && !fontTypeFaceMap.containsKey(String.valueOf(font.getId()))) {
                fontTypeFaceMap.put(String.valueOf(font.getId()), Typeface.createFromFile(files[0]));
            }
        }
        return fontTypeFaceMap;
    }

    public Map<String, Map<String, String>> getMusicPreloadAllMap() {
        return musicPreloadAllMap;
    }

    /** Unpacks the preset music from the raw resources into the preset folder (none in the tree: see musicPreloadAllMap). */
    public void saveMaterialRawToSd(boolean theme, boolean music) {
    }

    public Hashtable<String, SiteInfoBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(Hashtable<String, SiteInfoBean> taskList) {
        this.taskList = taskList;
    }

    public Map<String, Integer> getMaterialMap() {
        return materialMap;
    }

    public List<String> getTaskMaterialList() {
        return taskMaterialList;
    }

    public DownloadListener getDownloadlistener() {
        return downloadlistener;
    }

    public void setDownloadlistener(DownloadListener listener) {
        downloadlistener = listener;
    }

    public ArrayList<DownloadListener> getDownloadlisteners() {
        return downloadlisteners;
    }

    public synchronized MaterialDownloader getDownloader() {
        if (downloader == null) {
            downloader = new MaterialDownloader(this);
        }
        return downloader;
    }

    public Typeface getFontTypeFace(String fontType) {
        return initFontTypeFaceMap().get(fontType);
    }

    /** True when called again within 500 ms of the last call. */
    public boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public int getWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Language tag such as "en-US". */
    public String getLanguage() {
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public String getPkName() {
        return getPackageName();
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
