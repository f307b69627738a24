/*
 * Describes one selectable item with an id, sort and pin state, paths, text, download URLs, flags
 * and an attached Material. It can be sent between Android components as a Parcel: writeToParcel
 * writes 20 fields in a fixed order, and the Parcel constructor reads them back in that same order
 * when CREATOR rebuilds an instance. Fields that are not written, such as iconUrl, editpath,
 * emojiM, isLocal and ver_update_lmt, come back at their defaults after a round trip. clone gives
 * a field-by-field copy.
 */
package com.beldarex.gsonentity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class SimpleInf implements Parcelable,Cloneable{
    public int id;
    public int sortIndex;
    public boolean isPinTop;
    public String music_id;
    public int icon_count;//图标图片个数
    public String sticker_path;
    public int type_id;
    public int sticker_count;
    public String editpath;//编辑路径
    public String path;
    public int drawable;
    public String text;
    public String generatePath;
    public int duration;
    public int fxId;
    public String iconUrl;
    public boolean isLocal;
    public int isDown;
    public int isLock;
    public int verCode;
    /**
     * Private and only reached through getMaterial, setMaterial and the parcel methods.
     */
    private Material mMaterial;
    public int is_pro;
    private String down_zip_url;
    private String down_zip_music_url;
    public String umengAgentTag;
    public String pip_time;
    /**
     * Field initializers like this also run in the Parcel constructor, so every unparceled copy
     * has groupId 0 and isWarn and isNoClick false.
     */
    public int groupId = 0;
    private boolean isWarn = false;
    private int music_type;
    public Map<String, Object> emojiM; // emoji动画类型的附属数据存储
    private boolean isNoClick = false;
    private int clip_num;
    public boolean isApng;
    public String ver_update_lmt;//更新时间戳

    /**
     * Object.clone is shallow, so the copy shares the same Material and emojiM map objects with
     * the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public SimpleInf() {
    }
    public boolean isNoClick() {
        return isNoClick;
    }

    public void setNoClick(boolean isNoClick) {
        this.isNoClick = isNoClick;
    }

    public int getDuration() {
        return duration;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public boolean isPinTop() {
        return isPinTop;
    }
    public void setPinTop(boolean pinTop) {
        isPinTop = pinTop;
    }
    public int getFxId() {
        return fxId;
    }

    public void setFxId(int fxId) {
        this.fxId = fxId;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public String getUmengAgentTag() {
        return umengAgentTag;
    }

    public void setUmengAgentTag(String umengAgentTag) {
        this.umengAgentTag = umengAgentTag;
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

    /**
     * Boxes the primitive field, so this never returns null.
     */
    public Boolean getLocal() {
        return isLocal;
    }

    /**
     * Unboxes the argument; passing null throws NullPointerException.
     */
    public void setLocal(Boolean local) {
        isLocal = local;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }


    /**
     * Lazily creates an empty Material on the first call and keeps it, so this never returns null
     * and later calls return that same object. After setMaterial(null), the next call creates a
     * fresh one.
     */
    public Material getMaterial() {
        if(mMaterial==null){
            mMaterial=new Material();
        }
        return mMaterial;
    }

    public void setMaterial(Material material) {
        mMaterial = material;
    }

    public int getIs_pro() {
        return is_pro;
    }

    public void setIs_pro(int is_pro) {
        this.is_pro = is_pro;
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

    public String getPip_time() {
        return pip_time;
    }

    public void setPip_time(String pip_time) {
        this.pip_time = pip_time;
    }

    public boolean isWarn() {
        return isWarn;
    }

    public void setWarn(boolean isWarn) {
        this.isWarn = isWarn;
    }

    public int getMusic_type() {
        return music_type;
    }

    public void setMusic_type(int music_type) {
        this.music_type = music_type;
    }

    public int getClip_num() {
        return clip_num;
    }

    public void setClip_num(int clip_num) {
        this.clip_num = clip_num;
    }

    public String getVer_update_lmt() {
        return ver_update_lmt;
    }

    public void setVer_update_lmt(String ver_update_lmt) {
        this.ver_update_lmt = ver_update_lmt;
    }

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire format. Any field added, removed or moved must change
     * the Parcel constructor in the same place, or every later read gets the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.sortIndex);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isPinTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.music_id);
        dest.writeInt(this.drawable);
        dest.writeString(this.path);
        dest.writeString(this.text);
        dest.writeInt(this.duration);
        dest.writeInt(this.fxId);
        dest.writeInt(this.isDown);
        dest.writeInt(this.isLock);
        dest.writeInt(this.verCode);
        // Writes the field directly, not through getMaterial, so a null Material stays null after
        // it is read back.
        dest.writeSerializable(this.mMaterial);
        dest.writeInt(this.is_pro);
        dest.writeString(this.down_zip_url);
        dest.writeString(this.down_zip_music_url);
        dest.writeString(this.umengAgentTag);
        dest.writeString(this.pip_time);
        dest.writeInt(this.music_type);
        dest.writeInt(this.clip_num);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so the two methods must
     * change together.
     */
    protected SimpleInf(Parcel in) {
        this.id = in.readInt();
        this.sortIndex = in.readInt();
        this.isPinTop = in.readByte() != 0;
        this.music_id = in.readString();
        this.drawable = in.readInt();
        this.path = in.readString();
        this.text = in.readString();
        this.duration = in.readInt();
        this.fxId = in.readInt();
        this.isDown = in.readInt();
        this.isLock = in.readInt();
        this.verCode = in.readInt();
        this.mMaterial = (Material) in.readSerializable();
        this.is_pro = in.readInt();
        this.down_zip_url = in.readString();
        this.down_zip_music_url = in.readString();
        this.umengAgentTag = in.readString();
        this.pip_time = in.readString();
        this.music_type = in.readInt();
        this.clip_num = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel
     * and to allocate typed arrays.
     */
    public static final Creator<SimpleInf> CREATOR = new Creator<SimpleInf>() {
        @Override
        public SimpleInf createFromParcel(Parcel source) {
            return new SimpleInf(source);
        }

        @Override
        public SimpleInf[] newArray(int size) {
            // Returns an array of nulls of the requested size for the parcel code to fill.
            return new SimpleInf[size];
        }
    };
}
