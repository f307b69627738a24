/*
 * Holds device, app and user identity values in one shared instance that request code reads to
 * build headers and the user-agent string. loadData fills the device id, the Android id, the
 * language and the Build values, and setters supply the package name, version, channel and user
 * ids. setStartTime and updateEndTime bracket a session so that the elapsed seconds are added to a
 * stored app duration. getHttpUserAgent reads channel, packageName and appVersion, so those
 * setters need to run before requests are built; otherwise Java string concatenation puts "null"
 * into the string.
 */
package com.obsavel.enjoystatisticssdk.network;

import app.helper.AppHelper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import common.Logger;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.tool.ToolPreference;

import java.util.Locale;
import java.util.UUID;

public class CommonData {
    public String deviceUuid = "";
    public String androidId = "";
    public String packageName;
    public String appVersion;
    //当前语言
    public String lang;
    public String osVersion;
    public String phoneModel;
    public String phoneBrand;
    //渠道
    public String channel;
    public String userId = "";
    public String openId = "";
    /**
     * Seconds since the epoch, written by setStartTime and subtracted in updateEndTime.
     */
    public long startTime;

    /**
     * Created eagerly when the class loads. It is public and non-final, so it can be replaced
     * directly.
     */
    public static CommonData instance = new CommonData();

    public static CommonData getInstance() {
        return instance;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * For example, channel "c", package "p" and version "1.0" give "c/p/1.0 (Linux; U; Android
     * <release>; <model>/<brand>)".
     */
    public String getHttpUserAgent() {
        return channel + "/" + packageName + "/" + appVersion + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "/" + Build.BRAND + ")";
    }

    public String getLang() {
        return lang;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUserId() {
        return userId;
    }

    public void loadData(Context context) {
        // The device id is resolved in order: the id stored for the current server version, then
        // the general stored uuid, then a freshly generated one. This method does not persist a
        // generated id.
        String uuid = ToolPreference.getDifUuid(String.valueOf(EnjoyStaInternal.getInstance().getServerVersion()));
        if (TextUtils.isEmpty(uuid)) {
            uuid = ToolPreference.getUuid();
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = AppHelper.Companion.generateDeviceUuid();
        }
        this.deviceUuid = uuid;
        //安卓ID
        this.androidId = ToolPreference.getAndroidId();
        // An empty stored Android id is replaced by a random UUID and saved, so later calls reuse
        // the same value.
        if (this.androidId.equals("")) {
            androidId = UUID.randomUUID().toString();
            ToolPreference.setAndroidId(androidId);
        }
        if (TextUtils.isEmpty(deviceUuid)){
            Logger.E();
        }


        // Produces values such as "en-US". A locale with no country gives "en-".
        lang = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        osVersion = Build.VERSION.RELEASE;
        phoneModel = Build.MODEL;
        phoneBrand = Build.BRAND;
        Logger.E();

    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartTime() {
        // Seconds granularity, matching updateCurrentEndTime.
        this.startTime = System.currentTimeMillis() / 1000;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void updateCurrentEndTime() {
        updateEndTime(System.currentTimeMillis() / 1000);
    }

    /**
     * 结束计时 结算进入单位时间的时长；
     */
    public void updateEndTime(long endTime) {
        // Adds (endTime - startTime) seconds to the stored total. If setStartTime was never
        // called, startTime is 0 and the whole endTime value is added.
        ToolPreference.updateAppDuration((endTime - this.startTime));
    }
}
