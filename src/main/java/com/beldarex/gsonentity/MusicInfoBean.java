/*
 * Holds the playback state of one music item: material id, online flag, path, play and buffering
 * progress and duration, plus an optional item id, audition range, total time and category. The
 * three argument constructors each fill a larger set of these fields, and the no-arg one delegates
 * to the six-argument form. Fields are public and also exposed through getters and setters that
 * only store and return values. Serializable lets the whole object be passed or stored.
 */
package com.beldarex.gsonentity;

import java.io.Serializable;

public class MusicInfoBean implements Serializable{

    private static final long serialVersionUID = 1L;

    public int materialID;
    /**
     * Boxed, so it can be null; getIsOnline then returns null, and unboxing that result throws
     * NullPointerException.
     */
    public Boolean isOnline;
    public String music_path;
    public int music_progress;
    public int music_buffering_progress;
    public int music_duration;
    public String itemID;
    /**
     * No constructor sets this, so it stays 0 unless written through the field directly.
     */
    public long expiresTime;
    /**
     * Field initializers run before each constructor body, so every instance starts with false
     * unless a constructor argument replaces it.
     */
    public Boolean isATMusicPlayTimeChange = false;
    public int auditionBegin;
    public int auditionEnd;
    public int totalmusictime;
    public String categoryid;


    /**
     * Leaves itemID and categoryid null, and expiresTime, the audition bounds and totalmusictime
     * at 0.
     */
    public MusicInfoBean(int materialID, Boolean isOnline, String music_path,
                         int music_progress, int music_buffering_progress,
                         int music_duration) {
        super();
        this.materialID = materialID;
        this.isOnline = isOnline;
        this.music_path = music_path;
        this.music_progress = music_progress;
        this.music_buffering_progress = music_buffering_progress;
        this.music_duration = music_duration;
    }

    public MusicInfoBean(int materialID, Boolean isOnline, String music_path,
                         int music_progress, int music_buffering_progress,
                         int music_duration, String itemID,Boolean isATMusicPlayTimeChange,int auditionBegin,int auditionEnd,int totalmusictime,String categoryid) {
        super();
        this.isATMusicPlayTimeChange = false;
        this.materialID = materialID;
        this.isOnline = isOnline;
        this.music_path = music_path;
        this.music_progress = music_progress;
        this.music_buffering_progress = music_buffering_progress;
        this.music_duration = music_duration;
        this.itemID = itemID;
        // A null argument is stored as is, so getATMusicPlayTimeChange can return null.
        this.isATMusicPlayTimeChange = isATMusicPlayTimeChange;
        this.auditionBegin=auditionBegin;
        this.auditionEnd=auditionEnd;
        this.totalmusictime=totalmusictime;
        this.categoryid=categoryid;
    }

    /**
     * Same as the twelve-argument form, except that auditionBegin, auditionEnd and totalmusictime
     * stay 0.
     */
    public MusicInfoBean(int materialID, Boolean isOnline, String music_path,
                         int music_progress, int music_buffering_progress,
                         int music_duration, String itemID,Boolean isATMusicPlayTimeChange,String categoryid ) {
        super();
        this.isATMusicPlayTimeChange = false;
        this.materialID = materialID;
        this.isOnline = isOnline;
        this.music_path = music_path;
        this.music_progress = music_progress;
        this.music_buffering_progress = music_buffering_progress;
        this.music_duration = music_duration;
        this.itemID = itemID;
        this.isATMusicPlayTimeChange = isATMusicPlayTimeChange;
        this.categoryid=categoryid;

    }
    /**
     * Example: new MusicInfoBean() gives materialID 0, isOnline true, music_path "", all progress
     * and duration values 0, and null itemID and categoryid.
     */
    public MusicInfoBean() {
        this(0, true, "", 0, 0, 0);
    }


    public int getMaterialID() {
        return materialID;
    }

    public void setMaterialID(int materialID) {
        this.materialID = materialID;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getMusic_path() {
        return music_path;
    }

    public void setMusic_path(String music_path) {
        this.music_path = music_path;
    }

    public int getMusic_progress() {
        return music_progress;
    }

    public void setMusic_progress(int music_progress) {
        this.music_progress = music_progress;
    }

    public int getMusic_buffering_progress() {
        return music_buffering_progress;
    }

    public void setMusic_buffering_progress(int music_buffering_progress) {
        this.music_buffering_progress = music_buffering_progress;
    }

    public int getMusic_duration() {
        return music_duration;
    }

    public void setMusic_duration(int music_duration) {
        this.music_duration = music_duration;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public Boolean getATMusicPlayTimeChange() {
        return isATMusicPlayTimeChange;
    }

    public void setATMusicPlayTimeChange(Boolean ATMusicPlayTimeChange) {
        isATMusicPlayTimeChange = ATMusicPlayTimeChange;
    }

    public int getAuditionBegin() {
        return auditionBegin;
    }

    public void setAuditionBegin(int auditionBegin) {
        this.auditionBegin = auditionBegin;
    }

    public int getAuditionEnd() {
        return auditionEnd;
    }

    public void setAuditionEnd(int auditionEnd) {
        this.auditionEnd = auditionEnd;
    }

    public int getTotalmusictime() {
        return totalmusictime;
    }

    public void setTotalmusictime(int totalmusictime) {
        this.totalmusictime = totalmusictime;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }
}
