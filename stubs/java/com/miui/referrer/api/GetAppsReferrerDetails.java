// Stands in for Xiaomi's GetApps referrer details (see GetAppsReferrerClient): no referrer.
package com.miui.referrer.api;

public class GetAppsReferrerDetails {
    public String getInstallReferrer() { return ""; }
    public String getInstallVersion() { return ""; }
    public long getInstallBeginTimestampSeconds() { return 0L; }
    public long getInstallBeginTimestampServerSeconds() { return 0L; }
    public long getReferrerClickTimestampSeconds() { return 0L; }
    public long getReferrerClickTimestampServerSeconds() { return 0L; }
}
