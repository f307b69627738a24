/*
 * Holds one downloadable material item together with its download progress, listeners and the
 * handler used while it downloads. Instances come from the no-argument constructor, one of two
 * full constructors, or the nested Builder, which starts from the no-argument defaults and
 * overwrites single fields. getProgress and getProgressText turn downloadLength and fileSize into
 * per-mille and percent values, and setFlagProcess derives flagprocess from the per-mille value.
 * getMusicPath finds a local audio file for the material from materialID and the extension in
 * materialPic, then falls back through getMusicOrAudioPath to the other audio extensions.
 * compareTo orders items by their state value.
 */
package com.beldarex.gsonentity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.beldarex.manager.VidFileManager;
import com.beldarex.materialdownload.DownloadListener;
import com.beldarex.materialdownload.SiteFileFetch;
import com.beldarex.utils.VSCommunityUtils;

import java.io.File;
import java.io.Serializable;

public class SiteInfoBean implements Comparable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Amount received so far. getProgress and getProgressText divide it by fileSize, so both
     * fields must use the same unit.
     */
    public int downloadLength;
    public String zipUrl;
    public String sFilePath;
    public String sFileName;
    public int place;
    public int nSplitter;
    public String music_timeStamp;
    /**
     * Download state code, with the values listed above compareTo. compareTo sorts on this field
     * alone, and the no-argument constructor leaves it at 0.
     */
    public int state;
    public int downloadstateHeader = 1;//全局下载状态
    public boolean isShowNotification = true;

    public int isFirstUrl = 1;//判断主镜像链接还是备用镜像链接，1主镜像，2备用镜像
    public int is_music;//1是音乐
    public int is_pro;//1是pro素材
    public int page_position;
    public String pip_time;

    /**
     * Never returns null: a null or empty zipUrl becomes the empty string.
     */
    public String getZipUrl() {
        return TextUtils.isEmpty(zipUrl) ? "" : zipUrl;
    }

    public Drawable dicon;

    /**
     * Returns progress in per-mille, from 0 to 1000. The float cast stops integer division from
     * truncating to 0: 250 of 1000 gives 250, while 1200 of 1000 computes 1200 and is capped at
     * 1000.
     */
    public int getProgress() {
        if (fileSize > 0)
            return (int) (downloadLength / (float) fileSize * 1000) > 1000 ? 1000 : (int) (downloadLength / (float) fileSize * 1000);

        // A fileSize of zero or below gives 0 here instead of dividing by it.
        return 0;
    }

    /**
     * Same calculation as getProgress but scaled to percent and capped at 100; 333 of 1000 gives
     * 33.3, which the cast cuts down to 33.
     */
    public int getProgressText() {
        if (fileSize > 0)
            return (int) (downloadLength / (float) fileSize * 100) > 100 ? 100 : (int) (downloadLength / (float) fileSize * 100);
        return 0;
    }

    /**
     * Total that downloadLength is measured against. The default constructor sets it to 0, which
     * makes both progress methods return 0 until a size is set.
     */
    public int fileSize;
    public String materialName;
    public String materialIcon;
    /**
     * Forms the directory name used by getMusicPath, so changing it changes where the music file
     * is looked for.
     */
    public String materialID;
    public String musicID;
    public int materialType;
    public int materialOldVerCode;
    public int materialVerCode;
    public double materialPrice;
    public String materialPaper;
    public String materialTag;
    public String materialDetail;
    public String materialPubTime;
    public int materialIsNew;
    /**
     * getMusicExtension reads the audio file extension from this value, not from zipUrl or
     * sFileName.
     */
    public String materialPic;
    public int materialSort;
    public String musicTagName;
    public String musicCategoryName;
    public String itemList;
    public SiteFileFetch siteFileFecth;
    public DownloadListener listener;
    public DownloadListener notification;
    public int groupId = 0;
    public int type_id;
    private boolean isDeleteChecked = false;

    /**
     * Takes the extension, including the dot, from materialPic, for example ".mp3" from "a/b.mp3".
     * A value with no dot, null or empty falls back to ".aac".
     */
    public String getMusicExtension()
    {
        String sPath = materialPic;
        if (sPath != null && !("".equals(sPath)) && sPath.lastIndexOf(".") >= 0) {
            String temp = sPath.substring(sPath.lastIndexOf("."));

            return temp;
        }

        return ".aac";
    }

    public String getMusicPath()
    {
        String path = "";

        String sExt = getMusicExtension();

        // Base path without extension; materialID "12" gives the music material path, then a
        // separator, then "12material", a separator and "music".
        path = VidFileManager.getMusicMaterialPath() + File.separator + materialID + "material" + File.separator + "music";

        // The extension taken from materialPic is tried first, and the other audio extensions are
        // tried only when that file is missing.
        File file = new File(path + sExt);
        if (file.exists()) {
            return path + sExt;
        }

        // fall back to the same file stored under another audio extension
        path = getMusicOrAudioPath(path, sExt);

        // Holds the empty string when no candidate file exists, so the method never returns null.
        return path;
    }

    /**
     * Takes a path without extension and the extension already tried, then checks the other two of
     * .aac, .m4a and .mp3 in a fixed order: .aac leads to .m4a then .mp3, .mp3 leads to .m4a then
     * .aac, and .m4a leads to .aac then .mp3. Each check is a File.exists call, and the first file
     * found is returned.
     */
    public String getMusicOrAudioPath(String path, String sExt) {
        String targetPath = "";
        if (".aac".equals(sExt)) {
            targetPath = path + ".m4a";
            File file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            }

            targetPath = path + ".mp3";
            file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            }
        } else if (".mp3".equals(sExt)) {
            targetPath = path + ".m4a";
            File file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            }

            targetPath = path + ".aac";
            file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            }
        } else if (".m4a".equals(sExt)) {
            targetPath = path + ".aac";
            File file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            }

            targetPath = path + ".mp3";
            file = new File(targetPath);
            if (file.exists()) {
                return targetPath;
            }
        }

        // Reached when no candidate exists, or when sExt is not one of the three handled
        // extensions, in which case nothing was checked.
        return "";
    }

    public String logId;
    public int flagprocess = 1;//到达多少进度时更新数据库
    public Handler handler;

    /**
     * Divides the per-mille progress by num and adds 1, with integer division dropping the
     * remainder: progress 250 with num 100 gives 250 / 100 + 1 = 3. A num of 0 throws
     * ArithmeticException.
     */
    public void setFlagProcess(int num) {
        flagprocess = (getProgress() / num) + 1;
    }

    public String edit_icon;

    public String getEdit_icon() {
        return edit_icon;
    }

    public void setEdit_icon(String edit_icon) {
        this.edit_icon = edit_icon;
    }

    public String getPip_time() {
        return pip_time;
    }

    public void setPip_time(String pip_time) {
        this.pip_time = pip_time;
    }

    public boolean isDeleteChecked() {
        return isDeleteChecked;
    }

    public void setDeleteChecked(boolean deleteChecked) {
        isDeleteChecked = deleteChecked;
    }
    /**
     * Delegates to the first full constructor with empty strings, zero numbers and a null
     * listener, notification and handler, except that materialType and nSplitter are 1. Fields
     * that constructor does not take keep their declared initial values, such as
     * downloadstateHeader 1 and isFirstUrl 1.
     */
    public SiteInfoBean() {
        this(0, "", "", "", "", 0, "", "", "", "", 1, 0, 0, 0.00, "",
                "", "", "", 0, "", 0, "", "", 0, 0, "", "", 1, null, null, null);
    }

    public SiteInfoBean(int materialCategory, String materialGiphyId, String zipUrl, String sFilePath, String sFileName,
                        int place, String materialName, String materialIcon, String materialID, String musicID,
                        int materialType, int materialOldVerCode, int materialVerCode, double materialPrice, String materialPaper,
                        String materialTag,
                        String materialDetail, String materialPubTime, int materialIsNew, String materialPic, int materialSort, String music_timeStamp, String itemList, int fileSize, int state,
                        String musicTagName, String musicCategoryName, int nSplitter, DownloadListener listener, DownloadListener notification, Handler handler, String... logId) {
        this.materialCategory = materialCategory;
        this.materialGiphyId = materialGiphyId;
        this.zipUrl = zipUrl;
        this.sFilePath = sFilePath;
        this.sFileName = sFileName;
        this.place = place;
        this.materialName = materialName;
        this.materialIcon = materialIcon;
        this.materialID = materialID;
        this.musicID = musicID;
        this.materialType = materialType;
        this.materialOldVerCode = materialOldVerCode;
        this.materialVerCode = materialVerCode;
        this.materialPrice = materialPrice;
        this.materialPaper = materialPaper;
        this.materialTag = materialTag;
        this.materialDetail = materialDetail;
        this.materialPubTime = materialPubTime;
        this.materialIsNew = materialIsNew;
        this.materialPic = materialPic;
        this.materialSort = materialSort;
        this.music_timeStamp = music_timeStamp;
        this.itemList = itemList;
        this.fileSize = fileSize;
        this.state = state;
        this.musicTagName = musicTagName;
        this.musicCategoryName = musicCategoryName;
        this.nSplitter = nSplitter;
        this.listener = listener;
        this.notification = notification;
        this.handler = handler;
        // Each new bean gets its log id from VSCommunityUtils.getRequestID(). This also covers
        // beans made through the no-argument constructor, and so through Builder, until setLogId
        // overwrites it.
        this.logId = VSCommunityUtils.getRequestID();
    }

    /**
     * Same as the previous constructor with is_apng added after materialType, so every argument
     * position after materialType differs by one between the two constructors.
     */
    public SiteInfoBean(int materialCategory, String materialGiphyId, String zipUrl, String sFilePath, String sFileName,
                        int place, String materialName, String materialIcon, String materialID, String musicID, int materialType, int is_apng, int materialOldVerCode, int materialVerCode,
                        double materialPrice, String materialPaper, String materialTag, String materialDetail, String materialPubTime,
                        int materialIsNew, String materialPic, int materialSort, String music_timeStamp, String itemList,
                        int fileSize, int state, String musicTagName, String musicCategoryName, int nSplitter,
                        DownloadListener listener, DownloadListener notification, Handler handler, String... logId) {
        this.materialCategory = materialCategory;
        this.materialGiphyId = materialGiphyId;
        this.zipUrl = zipUrl;
        this.sFilePath = sFilePath;
        this.sFileName = sFileName;
        this.place = place;
        this.materialName = materialName;
        this.materialIcon = materialIcon;
        this.materialID = materialID;
        this.musicID = musicID;
        this.materialType = materialType;
        this.is_apng = is_apng;
        this.materialOldVerCode = materialOldVerCode;
        this.materialVerCode = materialVerCode;
        this.materialPrice = materialPrice;
        this.materialPaper = materialPaper;
        this.materialTag = materialTag;
        this.materialDetail = materialDetail;
        this.materialPubTime = materialPubTime;
        this.materialIsNew = materialIsNew;
        this.materialPic = materialPic;
        this.materialSort = materialSort;
        this.music_timeStamp = music_timeStamp;
        this.itemList = itemList;
        this.fileSize = fileSize;
        this.state = state;
        this.musicTagName = musicTagName;
        this.musicCategoryName = musicCategoryName;
        this.nSplitter = nSplitter;
        this.listener = listener;
        this.notification = notification;
        this.handler = handler;
        this.logId = VSCommunityUtils.getRequestID();
    }

    /**
     * 1 loading 2 load_end 3 load_error 4 load_delete 5 load_new 6 load_update 7 loading_paused
     */

    @Override
    public int compareTo(Object another) {
        // Orders beans by ascending state. Equal states return 0. The cast throws
        // ClassCastException for a non-SiteInfoBean argument.
        if (another != null) {
            if (((SiteInfoBean) another).state > state)
                return -1;
            else if (((SiteInfoBean) another).state == state)
                return 0;
            else
                return 1;
        }
        // A null argument also compares as equal, so null does not throw here.
        return 0;
    }

    public int materialCategory;
    public String materialGiphyId;
    public int is_apng;

    /**
     * Collects field values on one SiteInfoBean and hands that same object out from build. Every
     * setter returns the builder so that calls can chain.
     */
    public static class Builder {
        /**
         * Created with the no-argument constructor, so any field left unset keeps those defaults,
         * including materialType 1, nSplitter 1 and a generated logId.
         */
        private SiteInfoBean siteInfoBean = new SiteInfoBean();

        public void Builder() {
            siteInfoBean = new SiteInfoBean();
        }

        public Builder setZipUrl(String zipUrl) {
            siteInfoBean.zipUrl = zipUrl;
            return this;
        }

        public Builder setsFilePath(String sFilePath) {
            siteInfoBean.sFilePath = sFilePath;
            return this;
        }

        public Builder setsFileName(String sFileName) {
            siteInfoBean.sFileName = sFileName;
            return this;
        }

        public Builder setPlace(int place) {
            siteInfoBean.place = place;
            return this;
        }

        public Builder setMaterialName(String materialName) {
            siteInfoBean.materialName = materialName;
            return this;
        }

        public Builder setnSplitter(int nSplitter) {
            siteInfoBean.nSplitter = nSplitter;
            return this;
        }

        public Builder setMaterialIcon(String materialIcon) {
            siteInfoBean.materialIcon = materialIcon;
            return this;
        }

        public Builder setDownloadLength(int downloadLength) {
            siteInfoBean.downloadLength = downloadLength;
            return this;
        }

        public Builder setFileSize(int fileSize) {
            siteInfoBean.fileSize = fileSize;
            return this;
        }

        public Builder setMaterialID(String materialID) {
            siteInfoBean.materialID = materialID;
            return this;
        }

        public Builder setMusicID(String musicID) {
            siteInfoBean.musicID = musicID;
            return this;
        }

        public Builder setMaterialType(int materialType) {
            siteInfoBean.materialType = materialType;
            return this;
        }

        public Builder setMaterialOldVerCode(int materialOldVerCode) {
            siteInfoBean.materialOldVerCode = materialOldVerCode;
            return this;
        }

        public Builder setMaterialVerCode(int materialVerCode) {
            siteInfoBean.materialVerCode = materialVerCode;
            return this;
        }

        public Builder setMaterialPrice(double materialPrice) {
            siteInfoBean.materialPrice = materialPrice;
            return this;
        }

        public Builder setMaterialPaper(String materialPaper) {
            siteInfoBean.materialPaper = materialPaper;
            return this;
        }

        public Builder setMaterialTag(String materialTag) {
            siteInfoBean.materialTag = materialTag;
            return this;
        }

        public Builder setMaterialDetail(String materialDetail) {
            siteInfoBean.materialDetail = materialDetail;
            return this;
        }

        public Builder setMaterialPubTime(String materialPubTime) {
            siteInfoBean.materialPubTime = materialPubTime;
            return this;
        }

        public Builder setMaterialIsNew(int materialIsNew) {
            siteInfoBean.materialIsNew = materialIsNew;
            return this;
        }

        public Builder setMaterialPic(String materialPic) {
            siteInfoBean.materialPic = materialPic;
            return this;
        }

        public Builder setMaterialSort(int materialSort) {
            siteInfoBean.materialSort = materialSort;
            return this;
        }

        public Builder setItemList(String itemList) {
            siteInfoBean.itemList = itemList;
            return this;
        }

        public Builder setSiteFileFecth(SiteFileFetch siteFileFecth) {
            siteInfoBean.siteFileFecth = siteFileFecth;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            siteInfoBean.listener = listener;
            return this;
        }

        public Builder setNotification(DownloadListener notification) {
            siteInfoBean.notification = notification;
            return this;
        }

        public Builder setState(int state) {
            siteInfoBean.state = state;
            return this;
        }

        public Builder setMusicTagName(String musicTagName) {
            siteInfoBean.musicTagName = musicTagName;
            return this;
        }

        public Builder setMusicCategoryName(String musicCategoryName) {
            siteInfoBean.musicCategoryName = musicCategoryName;
            return this;
        }

        public Builder setDicon(Drawable dicon) {
            siteInfoBean.dicon = dicon;
            return this;
        }

        public Builder setDownloadstateHeader(int downloadstateHeader) {
            siteInfoBean.downloadstateHeader = downloadstateHeader;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            siteInfoBean.isShowNotification = showNotification;
            return this;
        }

        /**
         * Replaces the log id that the constructor generated.
         */
        public Builder setLogId(String logId) {
            siteInfoBean.logId = logId;
            return this;
        }

        public Builder setIsFirstUrl(int isFirstUrl) {
            siteInfoBean.isFirstUrl = isFirstUrl;
            return this;
        }

        public Builder setMaterialCategory(int materialCategory) {
            siteInfoBean.materialCategory = materialCategory;
            return this;
        }

        public Builder setMaterialGiphyId(String materialGiphyId) {
            siteInfoBean.materialGiphyId = materialGiphyId;
            return this;
        }

        public Builder setMusic_timeStamp(String music_timeStamp) {
            siteInfoBean.music_timeStamp = music_timeStamp;
            return this;
        }

        public Builder setIs_music(int is_music) {
            siteInfoBean.is_music = is_music;
            return this;
        }

        public Builder setIs_pro(int is_pro) {
            siteInfoBean.is_pro = is_pro;
            return this;
        }

        public Builder setPage_position(int page_position) {
            siteInfoBean.page_position = page_position;
            return this;
        }

        public Builder setFlagprocess(int flagprocess) {
            siteInfoBean.flagprocess = flagprocess;
            return this;
        }

        public Builder setHandler(Handler handler) {
            siteInfoBean.handler = handler;
            return this;
        }

        public Builder setPip_time(String pip_time) {
            siteInfoBean.pip_time = pip_time;
            return this;
        }

        public Builder setType_id(int type_id) {
            siteInfoBean.type_id = type_id;
            return this;
        }

        /**
         * Returns the held instance rather than a copy, so two calls to build give the same
         * object, and setter calls made after build still change it.
         */
        public SiteInfoBean build() {
            return siteInfoBean;
        }
    }
}
