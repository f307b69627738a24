// Stand-in for the HIFIVE open music SDK (com.hfopen): a track's trial (preview) address.
package com.hfopen.sdk.entity;

public class TrialMusic {
    private String fileUrl;
    private int fileSize;
    private long expires;

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFileSize() {
        return fileSize;
    }

    public long getExpires() {
        return expires;
    }
}
