// Stands in for AppsFlyer's optional LVL module (com.appsflyer.lvl, the Google Play licence check the
// AppsFlyer SDK calls when present; not served). Like every licence server stand-in it refuses:
// checkLicense answers onLvlFailure.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence check unavailable"));
    }
}
