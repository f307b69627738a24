package com.beldarex.gsonentity;

import java.io.Serializable;

/**
 * One playable file of an online music item (the HIFIVE trial or high-quality listen): its address,
 * size, the audition range in milliseconds and when the address expires.
 */
public class MusicEntity implements Serializable {
    /** The HIFIVE music id the address was asked for (HFMusicControl). */
    public String musicId;
    private String url;
    public int fileSize;
    private int auditionBegin;
    private int auditionEnd;
    private long musicEntityTime;
    private long listenMusicEntityTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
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

    /** When the address expires. */
    public long getMusicEntityTime() {
        return musicEntityTime;
    }

    public void setMusicEntityTime(long musicEntityTime) {
        this.musicEntityTime = musicEntityTime;
    }

    /** When the address was fetched. */
    public long getListenMusicEntityTime() {
        return listenMusicEntityTime;
    }

    public void setListenMusicEntityTime(long listenMusicEntityTime) {
        this.listenMusicEntityTime = listenMusicEntityTime;
    }

    /** The file's extension with its dot (".mp3"), from the address; ".mp3" when it has none. */
    public String getFileExtension() {
        if (url == null) return ".mp3";
        String path = url.split("\\?")[0];
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot) : ".mp3";
    }
}
