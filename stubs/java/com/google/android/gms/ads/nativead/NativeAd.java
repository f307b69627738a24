// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): only the
// members the app calls. Every request loads a placeholder ad at once; full-screen ads report
// shown, a zero-value paid event, the reward (rewarded kinds) and dismissed when shown.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** The placeholder native ad: fixed headline, body and call to action, a plain icon. */
public class NativeAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener onPaidEventListener;
    private MuteThisAdListener muteThisAdListener;
    private boolean destroyed;

    public String getHeadline() { return "Placeholder ad"; }

    public String getBody() { return "Placeholder ad body"; }

    public String getCallToAction() { return "Open"; }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() { return new ColorDrawable(0xFF3F51B5); }
        };
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public float getAspectRatio() { return 16f / 9f; }
        };
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public void setMuteThisAdListener(MuteThisAdListener listener) { this.muteThisAdListener = listener; }

    public boolean isDestroyed() { return destroyed; }

    public void destroy() {
        destroyed = true;
        onPaidEventListener = null;
        muteThisAdListener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public interface MuteThisAdListener {
        void onAdMuted();
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
