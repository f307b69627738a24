/*
 * Stores one music item in public fields that callers read and write directly. For EntityIndexable
 * it uses name as the index key: getFieldIndexBy returns name and setFieldIndexBy overwrites it.
 */
package com.beldarex.gsonentity;

import com.beldarex.listener.EntityIndexable;

import java.io.Serializable;

public class MusicInf implements Serializable, EntityIndexable {
    public long songId;
    public String name;
    public String artist;
    public long albumId;
    public String albumArtist;
    public String path;
    public String time;
    public String categoryID;
    public MusicInf(){}
    public String musicUser;//音乐上传者
    public String iconPath;
    public String musicName;//音乐名字
    public String musicTimeStamp;//该音乐所属时间戳
    public String musicExpress;//音乐描述
    public long last_time;
    public boolean selected;
    public boolean isplay;
    public ItemsStationsEntity info;
    public String express;
    public int music_type; // 音乐类型
    public int duration;
    public boolean type;
    public boolean isNullData;
    public int fileState;
    public int progress;
    public int soundId;
    public int trimStatrTime;
    public int trimEndTime;
    @Override
    public String getFieldIndexBy() {
        return this.name;
    }

    @Override
    public void setFieldIndexBy(String indexByString) {
        this.name = indexByString;
    }

    /**
     * The pinyin value is discarded, so name is the only key this class keeps.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }


    /**
     * Starts at 0 for every new instance.
     */
    public int adType = 0;
}
