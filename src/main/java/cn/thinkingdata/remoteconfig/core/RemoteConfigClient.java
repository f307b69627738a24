/*
 * Fetches remote config for one app over HTTP and routes the outcome back to the matching template
 * manager. fetchConfig gathers the login, distinct, resolved-app and unexpired local user ids into
 * the request body. requestConfig then throttles, signs and posts that body synchronously on the
 * calling thread. Response codes decide between applying the config, retrying, switching mode, or
 * dropping the app/template pair from TaskScheduler's pending and completed sets. A static map
 * indexes clients by app id, with defaultKey used when no id is given.
 */
package cn.thinkingdata.remoteconfig.core;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.remoteconfig.model.UserIdParams;

import cn.thinkingdata.core.network.Request;
import cn.thinkingdata.core.network.TEHttpClient;
import cn.thinkingdata.core.preset.TDPresetModel;
import cn.thinkingdata.core.receiver.TDAnalyticsObservable;
import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.core.utils.LogUtil;
import cn.thinkingdata.core.utils.MessageDigestUtils;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;
import cn.thinkingdata.remoteconfig.model.RemoteConfigResponse;
import cn.thinkingdata.remoteconfig.receiver.ConfigEventObserver;
import cn.thinkingdata.remoteconfig.sp.RemoteConfigStoragePlugin;
import cn.thinkingdata.remoteconfig.sysconfig.SystemConfigManager;
import cn.thinkingdata.remoteconfig.task.b_2;
import cn.thinkingdata.remoteconfig.task.NameKeyPair;
import cn.thinkingdata.remoteconfig.task.TaskScheduler;
import cn.thinkingdata.remoteconfig.utils.RemoteConfigUtils;

import app.common.AbstractJsonDecoder;

import app.tasks.DispatchTask;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.reflect.AppStatics;

import org.json.JSONObject;

public final class RemoteConfigClient {
    public final Context context;
    public final AppConfigContext appConfig;
    public boolean initialized = false;
    /**
     * Static registry keyed by app id, locked as a whole in getClient.
     */
    public static final HashMap instances;
    public final ArrayList observers;
    public static String defaultKey;

    static {
        instances = new HashMap();
        TDAnalyticsObservable manager = TDAnalyticsObservable.getInstance();
        manager.registerObserver(new ConfigEventObserver(0));

    }
    public RemoteConfigClient(Context context, TDRemoteConfigSettings settings){
        // Keeps the application context, whose lifetime matches the process, rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        this.appConfig = new AppConfigContext(this.context, settings);
        this.observers = new ArrayList();
    }

    /**
     * A null or empty appId falls back to the entry under defaultKey; an unknown id gives null.
     */
    public static RemoteConfigClient getClient(String appId){
        synchronized (instances){
            if(!TextUtils.isEmpty(appId)){
                return (RemoteConfigClient) instances.get(appId);
            }
            return (RemoteConfigClient)instances.get(defaultKey);
        }
    }
    /**
     * Clears only the default template's defaults. Under configLock it reloads cached configs,
     * replaces defaultConfig with an empty object and persists "{}" under key 1008. Outside the
     * lock it then queues a kind-11 DispatchTask for the manager's listener. Any exception is
     * printed and skips the dispatch.
     */
    public final void clearDefaultParams(){
        RemoteConfigManager manager = this.appConfig.getTemplate("");
        if(manager != null) {
            manager.initStorage();
            try{
                synchronized(manager.configLock){
                    manager.loadCachedConfigs();
                    manager.defaultConfig = new JSONObject();
                    AppStatics.logInfo("clear default params success");
                    manager.storage.save(1008, "{}");
                }
                b_2.h().i(new DispatchTask(manager.listener, 11));
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

    }
    public final void fetchConfig(final int retryTimes, final String publishKey, final boolean isExecuteNow){
        // A stopped app sends nothing, and each missing provider leaves its id as an empty string.
        if(SystemConfigManager.getInstance().isRCCStop((String) appConfig.appId)){
            return;
        }
        final IAnalyticsProvider provider = AbstractJsonDecoder.Companion.getAnalyticsProvider();
        String loginId = "";
        final String appId = (String) appConfig.appId;
        if(provider != null){
            loginId = provider.getLoginId(appId);
        }

        String distId = "";
        final IAnalyticsProvider provider2 = AbstractJsonDecoder.Companion.getAnalyticsProvider();
        if(provider2 != null){
            distId = provider2.getDistinctId(appId);
        }


        // Taken from the cache as is. It holds whatever resolveAppId last stored, or null if
        // resolveAppId has not run.
        final String resolvedAppid = (String) appConfig.resolvedAppId;
        String localId = "";
        AbstractStoragePlugin storage = (RemoteConfigStoragePlugin) appConfig.storage;
        if(storage != null){
            // Key 1007 holds the expiry in epoch seconds written by saveLocalUserId. A value of -1
            // marks no expiry set and leaves localId empty.
            long userInValidTime = (Long) storage.get(1007);
            if(userInValidTime != -1L){
                long currentTime = System.currentTimeMillis()/1000;
                // Once past expiry, the stored id and expiry are reset to "" and -1 so the stale
                // id is not sent. Otherwise the id under 1010 is used.
                if(currentTime > userInValidTime){
                    AbstractStoragePlugin tempStorage = (RemoteConfigStoragePlugin) appConfig.storage;
                    if(tempStorage != null){
                        tempStorage.save(1010, "");
                        ((RemoteConfigStoragePlugin) appConfig.storage).save(1007, -1L);
                    }
                    AppStatics.logInfo("local userId has expired and has been cleared");
                    localId = "";
                }else{
                    localId = (String) ((RemoteConfigStoragePlugin) appConfig.storage).get(1010);
                }
            }
        }

        final UserIdParams userParam = new UserIdParams(loginId, distId, resolvedAppid, localId);


        // The manager may be null for an unknown template. It is passed on as is, and
        // requestConfig then returns without a request.
        RemoteConfigManager manager = appConfig.getTemplate(publishKey);
        final JSONObject bodyObj = RemoteConfigUtils.buildRequestParams(context, appId, manager, userParam);
        requestConfig(publishKey, retryTimes, bodyObj, isExecuteNow);
    }
    /**
     * retryTimes counts the attempts left, including this one; isExecute enables the rate check.
     */
    public final void requestConfig(final String publishKey, final int retryTimes, final JSONObject bodyObj, final boolean isExecute) {
        RemoteConfigManager manager = appConfig.getTemplate(publishKey);
        final String appId = (String) appConfig.appId;
        if (manager == null) {
            return;
        }
        BaseConfigSettings baseConfigSettings = manager.settings;
        // Every attempt outside DEBUG mode counts toward the per-minute tally, including attempts
        // the check below then skips and each retry.
        if (baseConfigSettings.mode != TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
            manager.fetchCountInMinute++;
        }
        if(isExecute && manager.isFetchTooFrequent()){
            return;
        }
        try {
            TEHttpClient okHttpClient = new TEHttpClient.Builder().readTimeout(30000).connectTimeout(30000).build();
            String bodyString = bodyObj.toString();
            // The sign header is the SHA-256 of the server time, the exact body string and a fixed
            // suffix, so the timestamp header must carry the same value used here.
            long timeStamp = AbstractJsonDecoder.Companion.getServerTime();
            String sign = "" + timeStamp + bodyString + "thinkingdata-remote-config";
            sign = MessageDigestUtils.calculateSHA256(sign);
            AppStatics.logInfo("fetch config start with appId = " +  appId + "，template = " + publishKey + "，params = " + bodyObj.toString(4));
            RemoteConfigManager template = appConfig.getTemplate(publishKey);
            // The "default" template is sent with an empty template_code header.
            Request request = new Request.Builder().url(template == null ? "" : template.requestUrl).addHeader("sign", sign).addHeader("Content-Type", "application/json").addHeader("Connection", "close").addHeader("device_id", TDPresetModel.getInstance(context).getDeviceId()).addHeader("template_code", TextUtils.equals(baseConfigSettings.templateCode, "default") ? "" : baseConfigSettings.templateCode).addHeader("timestamp", "" + timeStamp).addHeader("appid",  appId).post(bodyString).build();
            RemoteConfigResponse remoteResponse = RemoteConfigUtils.parseNetResponse(okHttpClient.newCall(request).execute(), appId);
            // On status 0 the local user id is saved before the manager applies the response.
            if(remoteResponse.statusCode == 0){
                AppStatics.logInfo("get remote config success = " + remoteResponse.responseBody.toString(4));
                appConfig.saveLocalUserId(remoteResponse);
                manager.applyResponse(remoteResponse);
                return;
            }

            AppStatics.logError("get remote config fail with reason " + remoteResponse.responseMessage);
            // Codes -1 through -99 are reported to the manager, and the app/template pair is
            // removed from both scheduler sets.
            if(remoteResponse.statusCode < 0 && remoteResponse.statusCode > -100){
                //-1 到 -99
                manager.reportPullFailure(remoteResponse.statusCode);
                TaskScheduler scheduler = TaskScheduler.getInstance();
                NameKeyPair taskKey = new NameKeyPair(appId, publishKey);
                scheduler.pendingTasks.remove(taskKey);
                scheduler.completedTasks.remove(taskKey);
            }else if((remoteResponse.statusCode <= -100  && remoteResponse.statusCode >= -200) || remoteResponse.statusCode == -201){
                //重试，间隔3s
                int newTimes = retryTimes - 1;
                // Retries run recursively on this thread after a 3 s sleep with the same body.
                // Starting from retryTimes 3, failures go 3 to 2 to 1 and stop when the count
                // would reach 0, so at most three attempts are made.
                if(newTimes > 0){
                    AppStatics.logInfo("retry fetch after 3 seconds");
                    Thread.sleep(3000);
                    requestConfig(publishKey, newTimes, bodyObj, isExecute);
                }

            }else if(remoteResponse.statusCode == -202 || remoteResponse.statusCode == -203){
                // Codes -202 and -203 switch the template back to normal mode without retrying.
                manager.switchToNormalMode();
            }else if((remoteResponse.statusCode >= 500 && remoteResponse.statusCode < 600) || remoteResponse.statusCode == -10001 || remoteResponse.statusCode == -10002){
                // leave the scheduled task in place
            }else{
                // Any other failure code also drops the pair from both scheduler sets.
                TaskScheduler scheduler = TaskScheduler.getInstance();
                NameKeyPair taskKey = new NameKeyPair(appId, publishKey);
                scheduler.pendingTasks.remove(taskKey);
                scheduler.completedTasks.remove(taskKey);
            }
        } catch (Exception e) {
            // Network or parse exceptions end the attempt with no retry and are logged only when
            // logging is enabled. An interrupted retry sleep also lands here.
            if (AppStatics.logEnabled) {
                LogUtil.e("TDRemoteConfigSDK", "[ThinkingData] Error: get config fail with reason ", e);
            }
        }

    }
}
