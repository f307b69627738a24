package com.obsavel.enjoystatisticssdk.bean;

/** The install referrer of this install (one instance). */
public class ReferrerInfoBean {
    private static ReferrerInfoBean instance;

    public String installReferrer;

    public static synchronized ReferrerInfoBean getInstance() {
        if (instance == null) {
            instance = new ReferrerInfoBean();
        }
        return instance;
    }
}
