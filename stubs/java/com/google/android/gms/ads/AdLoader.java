// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): only the
// members the app calls. Every request loads a placeholder ad at once; full-screen ads report
// shown, a zero-value paid event, the reward (rewarded kinds) and dismissed when shown.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Loads the placeholder native ad and hands it to the forNativeAd listener. */
    public void loadAd(AdRequest request) {
        if (builder.nativeListener != null) {
            builder.nativeListener.onNativeAdLoaded(new NativeAd());
        }
        if (builder.adListener != null) {
            builder.adListener.onAdLoaded();
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
