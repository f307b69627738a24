/*
 * Tracks one music item through download and local copy: its id, two MusicEntity references with
 * the time each was copied, the local save path, the material type, and the download state,
 * progress and list position. The fields are public and most also have getters and setters, so
 * both routes read and write the same values.
 */
package com.beldarex.gsonentity;

import java.io.Serializable;

/**
 * 一个音乐条目的信息.
 */

public class ItemsStationsEntity implements Serializable {
    // 音乐id
    private String itemID;

    /**
     * listenMusicEntity and musicEntity are separate references, and each is paired with its own
     * copy-time field below.
     */
    public MusicEntity listenMusicEntity;//欣赏音轨本地音乐bean
    public MusicEntity musicEntity;
    public String materialPath;//素材本地保存路径
    public int materialType;//素材类型
    public long listenMusicEntityTime;//欣赏本地音乐执行拷贝动作的时间
    public long musicEntityTime;//本地音乐执行拷贝动作的时间
    /*** 下载状态 ***/
    public int state = 0;

    /**
     * Progress has no bounds check here; any int that is set is stored as given.
     */
    public int progress = 0;/*** 下载进度 ***/
    /**
     * position has no getter or setter and is reached only as a public field.
     */
    public int position = 0;/*** 在列表中的位置 ***/


    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }

    public void setMusicEntity(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getMusicEntityTime() {
        return musicEntityTime;
    }

    public void setMusicEntityTime(long musicEntityTime) {
        this.musicEntityTime = musicEntityTime;
    }

    public MusicEntity getListenMusicEntity() {
        return listenMusicEntity;
    }

    public void setListenMusicEntity(MusicEntity listenMusicEntity) {
        this.listenMusicEntity = listenMusicEntity;
    }

    public long getListenMusicEntityTime() {
        return listenMusicEntityTime;
    }

    public void setListenMusicEntityTime(long listenMusicEntityTime) {
        this.listenMusicEntityTime = listenMusicEntityTime;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }
}
