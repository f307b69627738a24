/*
 * Static helpers for the remote-config fetch cycle. copySettings checks and normalizes a copy of
 * the settings. buildRequestParams builds the JSON request body from the manager state, the device
 * preset properties and the user IDs. parseNetResponse turns the HTTP reply into a
 * RemoteConfigResponse after checking its signature and unzipping the payload. copyTaskList copies
 * a list of NameKeyPair entries into new pair objects. The class holds no state of its own.
 */
package cn.thinkingdata.remoteconfig.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.remoteconfig.model.UserIdParams;

import cn.thinkingdata.core.network.TDNetResponse;
import cn.thinkingdata.core.preset.TDPresetModel;
import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.core.utils.MessageDigestUtils;
import cn.thinkingdata.core.utils.ZipUtils;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;
import cn.thinkingdata.remoteconfig.core.BaseConfigSettings;
import cn.thinkingdata.remoteconfig.core.RemoteConfigManager;
import cn.thinkingdata.remoteconfig.model.RemoteConfigResponse;
import cn.thinkingdata.remoteconfig.task.NameKeyPair;
import cn.thinkingdata.strategy.TDStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.reflect.AppStatics;

import app.common.AbstractJsonDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteConfigUtils {

    /**
     * Returns a new settings object and leaves the caller's unchanged. Custom fetch params are
     * copied key by key into a fresh JSONObject and set only after the loop, so an exception
     * during the copy leaves the result with no custom params at all.
     */
    public static TDRemoteConfigSettings copySettings(TDRemoteConfigSettings settings) {
        TDRemoteConfigSettings tdRemoteConfigSettings = new TDRemoteConfigSettings();
        tdRemoteConfigSettings.appId = settings.appId;
        tdRemoteConfigSettings.serverUrl = settings.serverUrl;
        tdRemoteConfigSettings.templateCode = settings.templateCode;
        tdRemoteConfigSettings.mode = settings.mode;
        if (settings.getCustomFetchParams() != null) {
            try {
                JSONObject copyOfFetchParams = new JSONObject();
                for (Iterator<String> it= settings.getCustomFetchParams().keys(); it.hasNext();) {
                    String key = it.next();
                    copyOfFetchParams.put(key, settings.getCustomFetchParams().opt(key));
                }
                tdRemoteConfigSettings.setCustomFetchParams(copyOfFetchParams);
            } catch (Exception ignored) {}
        }

        // Validation runs on the copy. An empty appId or serverUrl is logged and returns null, so
        // callers must check for null. Otherwise spaces are stripped from appId (" ab c" becomes
        // "abc"). An empty templateCode becomes "default", which buildRequestParams later sends as
        // an empty template_code.
        if (!TextUtils.isEmpty(tdRemoteConfigSettings.appId) && !TextUtils.isEmpty(tdRemoteConfigSettings.serverUrl)) {
            tdRemoteConfigSettings.appId = tdRemoteConfigSettings.appId.replace(" ", "");
            if (TextUtils.isEmpty(tdRemoteConfigSettings.templateCode)) {
                tdRemoteConfigSettings.templateCode = "default";
            }
            return tdRemoteConfigSettings;
        } else {
            AppStatics.logInfo("appId or serverUrl can not be empty");
            return null;
        }
    }

    /**
     * Returns null only for a null response. A non-200 HTTP status copies that status and message.
     * A 200 reply carries its own code and msg; only code 0 goes on to the signature check and
     * decoding, and any other code is returned as the server gave it.
     */
    public static RemoteConfigResponse parseNetResponse(TDNetResponse netResponse, String appId) {
        if (netResponse == null) {
            return null;
        }
        RemoteConfigResponse response = new RemoteConfigResponse();
        if (netResponse.statusCode == 200) {
            try {
                JSONObject jsonResult = new JSONObject(netResponse.responseData);
                response.statusCode = jsonResult.optInt("code");
                response.responseMessage = jsonResult.optString("msg");
                if (response.statusCode == 0) {
                    String gzipData = jsonResult.optString("data");
                    String timestamp = "";
                    String sign = "";
                    // Only the first value of each header is used. A missing header leaves an
                    // empty string, which fails the check below.
                    if (netResponse.responseHeaders != null) {
                        List<String> timestampList = netResponse.responseHeaders.get("timestamp");
                        timestamp = timestampList == null || timestampList.size() <= 0 ? "" : timestampList.get(0);

                        List<String> signList = netResponse.responseHeaders.get("sign");
                        sign = signList == null || signList.size() <= 0 ? "" : signList.get(0);
                    }

                    if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(sign)) {
                        response.statusCode = -10101;
                        response.responseMessage = "sign not find";
                        return response;
                    }

                    // A non-numeric timestamp throws here and lands in the catch below as -10100,
                    // as do JSON, unzip and hash failures.
                    response.serverTime = Long.parseLong(timestamp);

                    // The sign header must be the SHA-256 of timestamp, payload and a fixed suffix
                    String verifySign = MessageDigestUtils.calculateSHA256(timestamp + gzipData + "thinkingdata-remote-config");

                    // The signature covers the still-compressed data string, so it is checked
                    // before any decompression. A mismatch also reports a risk record for this
                    // appId.
                    if (!TextUtils.equals(sign, verifySign)) {
                        response.statusCode = -10102;
                        response.responseMessage = "sign illegal";
                        AbstractJsonDecoder.Companion.trackRiskRecord(appId, "1");
                        return response;
                    }

                    // The data field must unzip to a JSON object. On success statusCode stays 0
                    // and responseBody holds the config.
                    String unGzipData = ZipUtils.unGzip(gzipData);
                    response.responseBody = new JSONObject(unGzipData);
                    return response;
                }
            } catch (Exception e2) {
                response.statusCode = -10100;
                response.responseMessage = e2.getMessage();
                return response;
            }
        } else {
            response.statusCode = netResponse.statusCode;
            response.responseMessage = netResponse.msg;
        }
        return response;
    }

    /**
     * Returns null for null input. Each element must be a NameKeyPair or the cast throws. The copy
     * holds new pairs with the same key, value and flag, in the same order. The loop's update
     * clause adds each pair after the body has built it.
     */
    public static ArrayList copyTaskList(ArrayList tasks) {
        if (tasks != null) {
            ArrayList copyTasks = new ArrayList<>();

            NameKeyPair tmpPair;
            for(Iterator iterator = tasks.iterator(); iterator.hasNext(); copyTasks.add(tmpPair)) {
                NameKeyPair pair = (NameKeyPair)iterator.next();
                tmpPair = new NameKeyPair(pair.key, pair.value);
                tmpPair.flag = pair.flag;
            }

            return copyTasks;
        }
        return null;
    }

    /**
     * userIds is read before the null check, so it must be non-null even when remoteConfigManager
     * is null; in that case an empty JSON object is returned. A JSONException stops the filling
     * and returns whatever was already put.
     */
    public static JSONObject buildRequestParams(Context mContext, String mAppId, RemoteConfigManager remoteConfigManager, UserIdParams userIds) {
        String localUserId = userIds.localUserId;

        JSONObject bodyParams = new JSONObject();
        if (remoteConfigManager != null) {
            try {
                BaseConfigSettings settings = remoteConfigManager.settings;
                bodyParams.put("appid", mAppId);
                if (!TextUtils.isEmpty(localUserId)) {
                    bodyParams.put("local_user_id", localUserId);
                }

                // Maps the "default" template set by copySettings back to an empty string. Any
                // other code is sent as is.
                bodyParams.put("template_code", TextUtils.equals(settings.templateCode, "default") ? "" : settings.templateCode);
                bodyParams.put("last_fetch_time", remoteConfigManager.lastVersion + "");

                JSONObject requestParams = new JSONObject();

                // Device preset properties come from TDPresetModel. Network type and device id are
                // read through separate calls, not from this map.
                Map<String, Object> properties = TDPresetModel.getInstance(mContext).getPresetProperties();

                requestParams.put("#carrier", properties.get("#carrier"));
                requestParams.put("#os", properties.get("#os"));
                requestParams.put("#bundle_id", properties.get("#bundle_id"));
                requestParams.put("#device_model", properties.get("#device_model"));
                requestParams.put("#system_language", properties.get("#system_language"));
                requestParams.put("#simulator", properties.get("#simulator"));
                requestParams.put("#manufacturer", properties.get("#manufacturer"));
                requestParams.put("#os_version", properties.get("#os_version"));
                requestParams.put("#app_version", properties.get("#app_version"));
                requestParams.put("#network_type", TDPresetModel.getInstance(mContext).getCurrentNetworkType());
                requestParams.put("#device_type", properties.get("#device_type"));
                requestParams.put("#device_id", TDPresetModel.getInstance(mContext).getDeviceId());
                IAnalyticsProvider analyticsProvider = AbstractJsonDecoder.Companion.getAnalyticsProvider();

                String tdStrategyVersion = null;
                JSONObject sdkVersionDetail = new JSONObject();
                // Without an analytics provider, the zone offset, install time, lib and
                // tdAnalytics version are left out of the request.
                if (analyticsProvider != null) {
                    properties = analyticsProvider.getAnalyticsProperties(mAppId);
                    requestParams.put("#zone_offset", properties.get("#zone_offset"));
                    requestParams.put("#install_time", properties.get("#install_time"));
                    requestParams.put("#lib", properties.get("#lib"));
                    sdkVersionDetail.put("tdAnalytics", properties.get("#lib_version"));
                }
                sdkVersionDetail.put("tdRemoteConfig", "1.2.5");

                // tdStrategyVersion is still null at this point, so this branch always runs. The
                // strategy SDK version is then read through reflection on its static
                // getSDKVersion.
                if (TextUtils.isEmpty(tdStrategyVersion)) {
                    // Falls back to an empty version when the reflective lookup fails
                    tdStrategyVersion = "";
                    try {
                        tdStrategyVersion = (String) TDStrategy.class.getDeclaredMethod("getSDKVersion").invoke(null);
                    } catch (Exception ignored) {}
                }

                sdkVersionDetail.put("tdStrategy", tdStrategyVersion);
                requestParams.put("sdk_version_detail", sdkVersionDetail);

                String accountId = userIds.accountId;
                if (!TextUtils.isEmpty(accountId)) {
                    requestParams.put("#account_id", accountId);
                }

                requestParams.put("#distinct_id", userIds.distinctId);
                requestParams.put("#client_user_id", userIds.clientUserId);

                // Manager-level custom params are put last, so a key that matches a preset name
                // such as "#os" overwrites the preset value.
                for(Iterator it = remoteConfigManager.customParams.keySet().iterator(); it.hasNext();) {
                    String key = (String)it.next();
                    requestParams.put(key, remoteConfigManager.customParams.get(key));
                }
                bodyParams.put("request_params", requestParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bodyParams;
    }
}
