// Stand-in for the HIFIVE open music SDK (com.hfopen): a track's full-quality address (size and
// expiry may be missing).
package com.hfopen.sdk.entity;

public class HQListen {
    private String fileUrl;
    private Integer fileSize;
    private Long expires;

    public String getFileUrl() {
        return fileUrl;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public Long getExpires() {
        return expires;
    }
}
