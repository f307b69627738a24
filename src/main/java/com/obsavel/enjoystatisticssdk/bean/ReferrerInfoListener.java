package com.obsavel.enjoystatisticssdk.bean;

/** Receives the install referrer the stats client knows. */
public interface ReferrerInfoListener {
    void onReferrerInfo(ReferrerInfoBean info);
}
