package share.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import sdk.util.ComponentNames;

public abstract class TimeLineState {
    public final Context context;

    public abstract String getTargetPackage();

    public TimeLineState(Context context) {
        this.context = context;
    }

    /**
     * True only when the target's authorize activity resolves, is exported, and declares a
     * platform SDK version of at least minVersion. A null context or an empty package name gives
     * false.
     */
    public boolean supportsSdkVersion(int minVersion, String targetComponent) {
        int sdkVersion;
        ActivityInfo activityInfo;
        Context context = this.context;
        if (context == null || TextUtils.isEmpty(targetComponent)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(targetComponent, ComponentNames.buildClassName(targetComponent, "openauthorize.AwemeAuthorizedActivity")));
        ActivityInfo resolved = intent.resolveActivityInfo(context.getPackageManager(), 65536);
        if (TextUtils.isEmpty(targetComponent)) {
            sdkVersion = -1;
        } else {
            try {
                // A package that is not installed throws here and counts as declaring no version.
                activityInfo = this.context.getPackageManager().getActivityInfo(new ComponentName(targetComponent, ComponentNames.buildClassName(targetComponent, "openauthorize.AwemeAuthorizedActivity")), 128);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                activityInfo = null;
            }
            // Missing metadata or a missing key reads as -1, which fails any minVersion of 0 or
            // more.
            sdkVersion = activityInfo != null && activityInfo.metaData != null ? activityInfo.metaData.getInt("BD_PLATFORM_SDK_VERSION", -1) : -1;
        }
        return resolved != null && resolved.exported && sdkVersion >= minVersion;
    }
}
