// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): only the
// members the app calls. Every request loads a placeholder ad at once; full-screen ads report
// shown, a zero-value paid event, the reward (rewarded kinds) and dismissed when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    /** Loads the placeholder banner: reports loaded to the listener. */
    public void loadAd(AdRequest request) {
        responseInfo = new ResponseInfo();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
    }
}
