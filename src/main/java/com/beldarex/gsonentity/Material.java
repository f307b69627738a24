/*
 * Describes one downloadable material item from a resource list: ids, version, names, download and
 * preview URLs, flags, price, sizes, sort order and a nested category list. It also holds
 * client-side state such as download status and progress, play and selection flags, and ad fields.
 * Most members are plain getters and setters. The logic is in locating local music files:
 * getMusicExtension takes a suffix from the material_pic value, and getMusicPath and
 * getMusicAudioPath build a path under VidFileManager.getMusicMaterialPath(). When that file is
 * absent, they fall back to getMusicOrAudioPath to try other suffixes.
 */
package com.beldarex.gsonentity;

import com.beldarex.manager.VidFileManager;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资源列表某一项item的素材信息
 */
public class Material implements Serializable {
    /**
     * Fixed so serialized Material objects keep the same stream identity across rebuilds; when
     * fields are added, old streams still load and the new fields stay at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 素材ID
     */
    private int id;
    /**
     * 素材最新版本号
     */
    private int ver_code;
    /**
     * 素材名称
     */
    private String material_name;
    /**
     * 素材zip包下载地址
     */
    private String down_zip_url;
    /**
     * 素材音乐zip包下载地址
     */
    private String down_zip_music_url;
    /**
     * 是否有背景音乐
     */
    private int is_music;
    /**
     * 发行日期
     */
    private String pub_time;
    /**
     * 是否是新素材
     */
    private int is_new;
    /**
     * 素材类型
     */
    private int material_type;

    /**
     * 是否是专业素材
     */
    private int is_pro;
    /**
     * 是否热门素材
     */
    private int is_hot;
    /**
     * 素材图标地址
     */
    private String material_icon;


    /** 视频字体***/
    public String font_name;

    /**
     * 是否免费
     */
    public int is_free;
    /**
     * 是否有更新
     */
    private int is_ver_update;
    /***
     * 素材版本更新时间
     */
    private String ver_update_lmt;
    /**
     * 素材图片地址
     */
    private String material_pic;
    private String material_paper;
    private String material_detail;
    private String dynamic_name;
    private String tag_name_merge;
    /**
     * Kept apart from itemlist_str, which holds the JSON text form; setting one does not update
     * the other.
     */
    private ArrayList<ItemList> itemlist;
    private String save_path;

    /**
     * 背景音乐地址
     */
    private String audio_path;

    /**
     * music_id, font_name, is_free and preview_video are public and also have accessors, so both
     * routes change the same value; groupId and adName are public with no accessors.
     */
    public String music_id;
    public int defaultDrawable;
    public int duration;
    /**
     * These public client-side fields have no accessors and start at Java defaults (0, false,
     * null) until set.
     */
    public boolean isAutoPlay;
    public boolean isSelect;
    public String timeTotal;

    /**
     * Returns the path stored through setMusic_localpath; nothing in this class fills it, so it is
     * null until a caller sets it.
     */
    public String getMusic_localpath() {
        return music_localpath;
    }

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    /**
     * 画中画时间
     */
    private String pip_time;
    //是否编辑状态被选中
    private boolean isDeleteChecked = false;

    public boolean isDeleteChecked() {
        return isDeleteChecked;
    }

    public void setDeleteChecked(boolean deleteChecked) {
        isDeleteChecked = deleteChecked;
    }

    public String getPip_time() {
        return pip_time;
    }

    public void setPip_time(String pip_time) {
        this.pip_time = pip_time;
    }

    public String getAudio_path() {
        return audio_path;
    }

    public void setAudio_path(String audio_path) {
        this.audio_path = audio_path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getDown_zip_url() {
        return down_zip_url;
    }

    public void setDown_zip_url(String down_zip_url) {
        this.down_zip_url = down_zip_url;
    }

    public String getDown_zip_music_url() {
        return down_zip_music_url;
    }

    public void setDown_zip_music_url(String down_zip_music_url) {
        this.down_zip_music_url = down_zip_music_url;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_ver_update() {
        return is_ver_update;
    }

    public void setIs_ver_update(int is_ver_update) {
        this.is_ver_update = is_ver_update;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    /**
     * Held as a double, so fractional prices are kept as given.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getMaterial_paper() {
        return material_paper;
    }

    public void setMaterial_paper(String material_paper) {
        this.material_paper = material_paper;
    }

    public String getMaterial_detail() {
        return material_detail;
    }

    public void setMaterial_detail(String material_detail) {
        this.material_detail = material_detail;
    }

    public String getMaterial_icon() {
        return material_icon;
    }

    public void setMaterial_icon(String material_icon) {
        this.material_icon = material_icon;
    }

    public String getMaterial_pic() {
        return material_pic;
    }

    public void setMaterial_pic(String material_pic) {
        this.material_pic = material_pic;
    }

    public String getPreview_video() {
        return preview_video;
    }

    public void setPreview_video(String preview_video) {
        this.preview_video = preview_video;
    }

    public String getDynamic_name() {
        return dynamic_name;
    }

    public void setDynamic_name(String dynamic_name) {
        this.dynamic_name = dynamic_name;
    }

    public String getTag_name_merge() {
        return tag_name_merge;
    }

    public void setTag_name_merge(String tag_name_merge) {
        this.tag_name_merge = tag_name_merge;
    }

    public ArrayList<ItemList> getItemlist() {
        return itemlist;
    }

    public void setItemlist(ArrayList<ItemList> itemlist) {
        this.itemlist = itemlist;
    }

    /**
     * Defaults to 0, so 0 also stands for a size that was never set.
     */
    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public String getItemlist_str() {
        return itemlist_str;
    }

    public void setItemlist_str(String itemlist_str) {
        this.itemlist_str = itemlist_str;
    }

    public int getIs_pro() {
        return is_pro;
    }

    public void setIs_pro(int is_pro) {
        this.is_pro = is_pro;
    }

    public String getSave_path() {
        return save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    /**
     * adType and adSerialNumber are protected, so subclasses can reach them directly as well as
     * through these accessors.
     */
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdSerialNumber() {
        return adSerialNumber;
    }

    public void setAdSerialNumber(int adSerialNumber) {
        this.adSerialNumber = adSerialNumber;
    }

    /**
     * Holds one of the STATUS_* values; a fresh object has 0, which equals STATUS_NONE.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The play flag is only stored here, so whatever plays the audio must keep it in step.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * 文件大小
     */
    private int file_size = 0;
    /**
     * 素材折叠条目信息json
     */
    private String itemlist_str;


    /**
     * 预览视频地址
     */
    public String preview_video;
    //卡点预览视频
    private String kadian_preview_video;
    /**
     * 素材价格
     */
    private double price;

    /**
     * 音乐时间戳
     */
    private String music_timeStamp;

    /**
     * The timestamp text is stored as received; no parsing happens in this class.
     */
    public String getMusic_timeStamp() {
        return music_timeStamp;
    }

    public void setMusic_timeStamp(String music_timeStamp) {
        this.music_timeStamp = music_timeStamp;
    }

    public int getIs_music() {
        return is_music;
    }

    public void setIs_music(int is_music) {
        this.is_music = is_music;
    }

    /**
     * 素材版本更新时间
     *
     * @return
     */
    public String getVer_update_lmt() {
        return ver_update_lmt;
    }

    public void setVer_update_lmt(String ver_update_lmt) {
        this.ver_update_lmt = ver_update_lmt;
    }

    public String getEdit_icon() {
        return edit_icon;
    }

    public void setEdit_icon(String edit_icon) {
        this.edit_icon = edit_icon;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getFxId() {
        return fxId;
    }

    public void setFxId(int fxId) {
        this.fxId = fxId;
    }

    public boolean isBuiltIn() {
        return isBuiltIn;
    }

    public void setBuiltIn(boolean builtIn) {
        isBuiltIn = builtIn;
    }

    public int getMusic_duration() {
        return music_duration;
    }

    public String getMaterial_dynamic_icon() {
        return material_dynamic_icon;
    }

    public void setMaterial_dynamic_icon(String material_dynamic_icon) {
        this.material_dynamic_icon = material_dynamic_icon;
    }

    public int getMusic_type() {
        return music_type;
    }

    public void setMusic_type(int music_type) {
        this.music_type = music_type;
    }

    /**
     * Clip count and clip type are stored as received, with no range checks.
     */
    public int getClip_num() {
        return clip_num;
    }

    public void setClip_num(int clip_num) {
        this.clip_num = clip_num;
    }

    public int getClip_type() {
        return clip_type;
    }

    public void setClip_type(int clip_type) {
        this.clip_type = clip_type;
    }

    /**
     * 角标图标url地址
     */
    private String edit_icon;
    /**
     * 类型明细ID
     */
    private int type_id;
    /**
     * 特效ID
     */
    private int fxId;

    /**
     *该项素材是否为内置资源项（true为内置资源项,false不是内置资源项）
     */
    private boolean isBuiltIn = false;




    /**
     * 素材排序值
     */
    private int material_sort = 0;




    /**
     * 音乐时长
     */
    private int music_duration;
    /**
     * 音乐文件本地存储地址(包含文件名)
     */
    private String music_localpath;

    /**
     * is_apng is an int flag rather than a boolean, like the other is_* fields here.
     */
    public int getIs_apng() {
        return is_apng;
    }

    public void setIs_apng(int is_apng) {
        this.is_apng = is_apng;
    }

    /**
     * 素材是否为apng动图
     */
    private int is_apng;

    /**
     * 素材动图图标地址
     */
    private String material_dynamic_icon;
    /**
     * 条目ID
     */
    private String item_id;

    /**
     * 素材时长
     */
    private String material_time_length;

    /**
     * 音乐类别
     */
    private int music_type;
    /**
     * 需要剪辑数量
     */
    private int clip_num;
    /**
     * 剪辑类型
     */
    private int clip_type;

    /**
     * Download lifecycle values for status. STATUS_NONE equals the int default, so an unset status
     * already reads as not started. STATUS_FAILED is below every other value, so a check such as
     * status > STATUS_NONE excludes failures.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_UNZIPING = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = -1;
    /**
     * 下载状态，取值见STATUS_*
     */

    private int status;
    /**
     * 下载进度
     */
    private int progress;

    /**
     * 音频素材是否正在播放
     */
    private boolean isPlaying;

    /**
     * 广告类型
     */
    protected int adType;
    /**
     * 广告序号
     */
    protected int adSerialNumber;
    /**
     * 广告描述或ID
     */
    public String adName;

    //音频文件后缀 .aac  .mp3
    public String getMusicExtension() {
        // The suffix comes from material_pic, not from the audio_path field; this local variable
        // only shadows that field's name.
        String audio_path = this.getMaterial_pic();
        // Null, empty and dot-less values all fall back to .aac.
        if (audio_path == null || "".equals(audio_path)) {
            return ".aac";
        }
        int index = audio_path.lastIndexOf(".");
        if (index < 0) {
            return ".aac";
        }
        // Everything from the last dot is returned, dot included: a value ending in song.mp3 gives
        // .mp3, and a dot that sits only in an earlier path segment yields text that contains
        // slashes.
        String musicSuffix =
            audio_path.substring(index);
        return musicSuffix;
    }



    //音乐文件路径 结尾.aac 或 .mp3
    public String getMusicPath() {
        // Builds the base name first: with id 12 and suffix .mp3, the candidate is <music
        // dir>/12material/music.mp3, with the id and the word material joined without a separator.
        String musicSuffix = getMusicExtension();
        String musicFile = VidFileManager.getMusicMaterialPath()
            + File.separator + getId() + "material" + File.separator + "music";
        String musicPath = musicFile + musicSuffix;
        File musicPathFile = new File(musicPath);
        // The derived suffix wins if that file exists; otherwise getMusicOrAudioPath tries the
        // other known suffixes.
        if (musicPathFile.exists()) {
            return musicPath;
        } else {
            return getMusicOrAudioPath(musicFile, musicSuffix);
        }
    }

    //音频文件路径 结尾.aac 或 .mp3
    public String getMusicAudioPath() {
        // Same lookup as getMusicPath but with the base name audio instead of music, so both files
        // can sit in the same 12material folder.
        String musicSuffix = getMusicExtension();
        String musicFile = VidFileManager.getMusicMaterialPath()
            + File.separator + getId() + "material" + File.separator + "audio";
        String musicPath = musicFile + musicSuffix;
        File musicPathFile = new File(musicPath);
        if (musicPathFile.exists()) {
            return musicPath;
        } else {
            return getMusicOrAudioPath(musicFile, musicSuffix);
        }
    }

    // 按其他后缀查找已存在的文件，找不到返回空串
    public String getMusicOrAudioPath(String musicFile, String musicSuffix) {
        // For .aac or .mp3, .m4a is tried first and then the remaining one of the two; for .m4a,
        // .aac is tried and then .mp3. With suffix .aac: if music.m4a exists it is returned,
        // otherwise music.mp3 if present, otherwise the empty string. The original suffix is not
        // tried again, and any other suffix, such as .wav, matches no branch and returns the empty
        // initial value.
        String musicPath = "";
        if (".aac".equals(musicSuffix)) {
            musicPath = musicFile + ".m4a";
            File musicPathFile = new File(musicPath);
            if (!musicPathFile.exists()) {
                musicPath = musicFile + ".mp3";
                musicPathFile = new File(musicPath);
                if (musicPathFile.exists()) {
                    return musicPath;
                } else {
                    return "";
                }
            }
        } else if (".mp3".equals(musicSuffix)) {
            musicPath = musicFile + ".m4a";
            File musicPathFile = new File(musicPath);
            if (!musicPathFile.exists()) {
                musicPath = musicFile + ".aac";
                musicPathFile = new File(musicPath);
                if (musicPathFile.exists()) {
                    return musicPath;
                } else {
                    return "";
                }
            }
        } else if (".m4a".equals(musicSuffix)) {
            musicPath = musicFile + ".aac";
            File musicPathFile = new File(musicPath);
            if (!musicPathFile.exists()) {
                musicPath = musicFile + ".mp3";
                musicPathFile = new File(musicPath);
                if (musicPathFile.exists()) {
                    return musicPath;
                } else {
                    return "";
                }
            }
        }
        // Reached when the first alternative exists, which returns that path, or when no branch
        // matched, which returns the empty string.
        return musicPath;
    }

    //音乐文件 后缀 .aac  .mp3
    public String getAudioExtension() {
        // Gives the same result as getMusicExtension for every input: .aac for null, empty or
        // dot-less values, otherwise the text from the last dot.
        String audio_path = this.getMaterial_pic();
        if (audio_path == null || "".equals(audio_path)) {
            return ".aac";
        }
        String musicSuffix = ".aac";
        int index = audio_path.lastIndexOf(".");
        if (index > -1) {
            musicSuffix = audio_path.substring(index);
        }
        return musicSuffix;
    }

    public static int getMusicTotalTime(String mpath) {
        return 0;
    }

    public static String getMusicTotalTimeToString(int duration) {
        // Negative durations give an empty string; zero and positive values are passed unchanged
        // to SystemUtility.formatMsecToMinuteAndMsec for display text.
        if (duration < 0)
            return "";
        int mSecond = duration;
        return SystemUtility.formatMsecToMinuteAndMsec(mSecond);
    }

    public void setMusic_duration(int music_duration) {
        this.music_duration = music_duration;
    }

    public void setMusic_localpath(String music_localpath) {
        this.music_localpath = music_localpath;
    }

    /**
     * item_id is a String while id is an int; both are kept exactly as received.
     */
    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    /**
     * The length is a String, unlike music_duration, which is an int, so callers parse it
     * themselves.
     */
    public String getMaterial_time_length() {
        return material_time_length;
    }

    public void setMaterial_time_length(String material_time_length) {
        this.material_time_length = material_time_length;
    }

    /**
     * 分类ID
     */
    private String categoryID;

    /**
     * The category id is a String, while type_id is an int; the two are stored independently.
     */
    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * Returns the linked ItemsStationsEntity; it is null until setInfo is called.
     */
    public ItemsStationsEntity getInfo() {
        return info;
    }

    public void setInfo(ItemsStationsEntity info) {
        this.info = info;
    }

    /**
     * Icon height and width are stored separately from dynamic_h and dynamic_w, which belong to
     * the animated image.
     */
    public int getIcon_h() {
        return icon_h;
    }

    public void setIcon_h(int icon_h) {
        this.icon_h = icon_h;
    }

    public int getIcon_w() {
        return icon_w;
    }

    public void setIcon_w(int icon_w) {
        this.icon_w = icon_w;
    }
    //图标高度
    private int icon_h;
    //图标宽度
    private int icon_w;
    /**
     * 分组ID
     */
    public int groupId = 0;

    //音乐条目信息
    private ItemsStationsEntity info;

    //是否卡点素材
    private boolean isMaterialKaDian = false;

    /**
     * False by default; this flag and kadian_preview_video are set independently, so neither
     * implies the other.
     */
    public boolean isMaterialKaDian() {
        return isMaterialKaDian;
    }

    public void setMaterialKaDian(boolean materialKaDian) {
        isMaterialKaDian = materialKaDian;
    }

    /**
     * 动态图高度
     */
    private int dynamic_h;
    //动态图宽度
    private int dynamic_w;

    public String getKadian_preview_video() {
        return kadian_preview_video;
    }

    public void setKadian_preview_video(String kadian_preview_video) {
        this.kadian_preview_video = kadian_preview_video;
    }

    public int getDynamic_w() {
        return dynamic_w;
    }

    public void setDynamic_w(int dynamic_w) {
        this.dynamic_w = dynamic_w;
    }

    public int getDynamic_h() {
        return dynamic_h;
    }

    public void setDynamic_h(int dynamic_h) {
        this.dynamic_h = dynamic_h;
    }

    /**
     * Defaults to 0, so items never given a sort value all tie at 0.
     */
    public int getMaterial_sort() {
        return material_sort;
    }

    public void setMaterial_sort(int material_sort) {
        this.material_sort = material_sort;
    }

}
