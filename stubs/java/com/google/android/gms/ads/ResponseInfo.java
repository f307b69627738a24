// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): only the
// members the app calls. Every request loads a placeholder ad at once; full-screen ads report
// shown, a zero-value paid event, the reward (rewarded kinds) and dismissed when shown.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "placeholder";
    }
}
