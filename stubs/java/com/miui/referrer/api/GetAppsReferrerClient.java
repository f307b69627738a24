// Stands in for Xiaomi's GetApps install-referrer client (com.miui.referrer, not served), which the
// served AppsFlyer SDK's init calls when present: there is no GetApps store here, so the connection
// answers "feature not supported" and holds no referrer.
package com.miui.referrer.api;

import android.content.Context;

public class GetAppsReferrerClient {
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        return new GetAppsReferrerDetails();
    }

    public void endConnection() {
    }
}
