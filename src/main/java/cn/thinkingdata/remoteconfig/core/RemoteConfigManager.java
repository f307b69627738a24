/*
 * Manages fetching remote config for one appId and templateCode pair. It builds the request
 * endpoint from the server URL and the mode, limits how often fetches run, and turns each fetch
 * response into stored and in-memory config. Storage is created lazily by initStorage, and
 * loadCachedConfigs reads from it, so initStorage has to run first. Cached values are read once
 * into defaultConfig and config; applyResponse then rewrites the cache and, only under the
 * "immediately" strategy, replaces config in memory under configLock and posts a success notice to
 * the main thread. In debug mode, pull results are also tracked as diagnostic events through
 * TRouter.
 */
package cn.thinkingdata.remoteconfig.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.tasks.TaskRunnable;

import cn.thinkingdata.core.router.TRouter;
import cn.thinkingdata.core.utils.LogUtil;
import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;
import cn.thinkingdata.remoteconfig.model.RemoteConfigResponse;
import cn.thinkingdata.remoteconfig.receiver.TDRemoteConfigObservable;
import cn.thinkingdata.remoteconfig.sp.AppConfigStoragePlugin;
import cn.thinkingdata.remoteconfig.task.b_2;
import cn.thinkingdata.remoteconfig.task.NameKeyPair;
import cn.thinkingdata.remoteconfig.task.TaskScheduler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 请求拉取配置信息
 */
public final class RemoteConfigManager {

    /**
     * Guards only the lazy creation of storage in initStorage; config reads and writes use
     * configLock instead.
     */
    public final Object lock = new Object();

    public final TDRemoteConfigSettings settings;
    public final AppConfigContext listener;
    public final Context context;

    /**
     * Volatile so that the double-checked locking in initStorage hands other threads a fully built
     * plugin.
     */
    public volatile AppConfigStoragePlugin storage;//sp存储

    /**
     * Stays null until buildRequestUrl succeeds, and keeps its old value when serverUrl is
     * malformed.
     */
    public String requestUrl;//当前拼接的url
    /**
     * Keys build up across calls to setCustomFetchParams; a repeated key overwrites its old value
     * and nothing here removes keys.
     */
    public final HashMap customParams = new HashMap<>(); // 自定义拉取参数

    public final JSONObject configLock = new JSONObject();
    /**
     * After applyResponse this holds an absolute deadline in epoch seconds (now plus the period),
     * and loadCachedConfigs restores that same stored deadline.
     */
    public long expirationTime;//过期时间(秒)
    public JSONObject config;

    public String activationStrategy;//配置生效策略

    /**
     * Starts null, so the first debug response of the "default" template always differs and is
     * tracked, even when its md5 is empty.
     */
    public String lastMd5;//上一次上报的配置 md5

    public long lastVersion=0;//上一次的版本号

    public int fetchCountInMinute = 0; // 当前分钟内的拉取次数
    /**
     * Minute index (epoch seconds / 60); together with fetchCountInMinute it forms a per-minute
     * fetch counter.
     */
    public long lastFetchMinute; //秒/60

    public JSONObject defaultConfig;

    /**
     * 主线程 {@link Handler}, 用于在主线程尝试回调事件
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ArrayList pendingItems;

    /**
     * Static, so it is shared by every manager: once set, reportPullFailure sends nothing more in
     * this process.
     */
    public static boolean debugReported = false;

    /**
     * Storage is not created here; initStorage must run before any method that reads storage.
     */
    public RemoteConfigManager(Context context, TDRemoteConfigSettings settings, AppConfigContext listener) {
        this.context = context;
        this.settings = settings;
        this.listener = listener;
        pendingItems = new ArrayList<>();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once storage exists, and the
     * locked check stops two threads from each building a plugin.
     */
    public final void initStorage(){
        if(storage==null){
            synchronized (lock) {
                if(storage==null) {
                    storage = new AppConfigStoragePlugin(context, settings.appId, settings.templateCode);
                }
            }
        }
    }

    /**
     * 设置自定义拉取参数
     */
    public final void setCustomFetchParams(JSONObject customParams) {
        // A null argument is ignored. Every value is stored as its toString(), so a JSON null is
        // stored as the text "null".
        if (customParams != null) {
            Iterator<String> it = customParams.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = customParams.opt(key);
                if (value != null) {
                    this.customParams.put(key, value.toString());
                }
            }
            if (androidx.work.impl.model.e_2.a) {
                LogUtil.i("TDRemoteConfigSDK", "[ThinkingData] Info: ".concat(String
                        .format("custom fetch params result is %s", this.customParams)));
            }
        }
    }

    /**
     * 设置默认配置
     * @param defaultObj
     */
    public final void setDefaultParams(JSONObject defaultObj) {
        // Must come before loadCachedConfigs, which reads storage without a null check.
        initStorage();
        try {
            synchronized (configLock) {
                // On the first call this loads the cached defaults into defaultConfig, so the
                // steps below start from the cached state.
                loadCachedConfigs();
                androidx.work.impl.model.e_2.d(defaultObj , defaultConfig);
                String finalResult = defaultConfig.toString(4);
                if (androidx.work.impl.model.e_2.a) {
                    LogUtil.i("TDRemoteConfigSDK",
                            "[ThinkingData] Info: ".concat("set default params success , final result is " + finalResult));
                }

                JSONObject object = androidx.work.impl.model.e_2.i(defaultConfig);
                // Saved under key 1008, the same key loadCachedConfigs reads defaults from on a
                // later start.
                storage.save(1008, object.toString());
            }
            // Scheduled outside configLock, and only when no JSONException was thrown above.
            b_2.h().i(new TaskRunnable(listener, 10));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从debug模式切回普通模式
     */
    public final void switchToNormalMode() {
        // Does nothing when already in normal mode, so repeated calls do not move the task twice.
        if (settings.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
            settings.mode = TDRemoteConfigSettings.TDRemoteConfigMode.NORMAL;
            // Rebuilt so that requestUrl switches from the debug endpoint to the get endpoint.
            buildRequestUrl();
            // 将任务从 debug 队列移到普通队列
            TaskScheduler queue = TaskScheduler.getInstance();
            // A fresh NameKeyPair serves as the lookup key. remove and contains therefore depend on
            // NameKeyPair equality matching appId and templateCode.
            NameKeyPair task = new NameKeyPair(settings.appId, settings.templateCode);
            // Removal relies on the fresh key being equal to the stored one; once the debug queue
            // is empty, its pending message 2 is cancelled.
            queue.completedTasks.remove(task);
            if (queue.completedTasks.size() == 0) {
                queue.handler.removeMessages(2);
            }
            ArrayList normalTasks = queue.pendingTasks;
            // The task is added only when absent, and message 1 is scheduled only when none is
            // pending, so repeated switches never stack timers.
            if (!normalTasks.contains(task)) {
                task.flag = false;
                normalTasks.add(task);
                if (!queue.handler.hasMessages(1)) {
                    queue.handler.sendEmptyMessageDelayed(1, 30000L);
                }
            }
        }
    }

    public final void buildRequestUrl() {
        try {
            URL url = new URL(settings.serverUrl);
            requestUrl = url.getProtocol() + "://" + url.getHost()
                    + (url.getPort() > 0 ? ":" + url.getPort() : "");
            if (settings.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
                requestUrl = requestUrl + "/v1/remote-config/debug";
            } else {
                requestUrl = requestUrl + "/v1/remote-config/get";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取频率限制
     */
    public final boolean isFetchTooFrequent() {
        // Debug fetches are never limited.
        if (settings.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG)
            return false;

        long currentMinute = System.currentTimeMillis() / 1000 / 60;
        // True only when still in the same minute as the last recorded fetch and the count is
        // above 3.
        boolean isFetchTooFrequent = currentMinute == lastFetchMinute && fetchCountInMinute > 3;
        if (isFetchTooFrequent) {
            androidx.work.impl.model.e_2.f("fetch config too frequently , try again 60s later");
            TaskScheduler queue = TaskScheduler.getInstance();
            NameKeyPair task = new NameKeyPair(settings.appId, settings.templateCode);
            Message message = Message.obtain();
            message.what = 3;
            message.obj = task;
            // Each true result posts one more delayed message 3 carrying the task key, so the
            // fetch is retried 60 s later.
            queue.handler.sendMessageDelayed(message, 60000L);
        }
        return isFetchTooFrequent;
    }

    /**
     * 初始化后加载缓存的配置
     */
    public final void loadCachedConfigs() {
        // Each block runs only while its field is still null; a malformed cached string leaves an
        // empty object, so it is not parsed again.
        if (defaultConfig == null) {
            defaultConfig = new JSONObject();
            String strategyStatusDefault = (String) storage.get(1008);
            try {
                JSONObject rawDefaultObj = new JSONObject(strategyStatusDefault);
                JSONObject cacheDefaultConfig = rawDefaultObj.optJSONObject("config");
                JSONObject cacheDefaultTypes = rawDefaultObj.optJSONObject("type");
                androidx.work.impl.model.e_2.j(cacheDefaultConfig, cacheDefaultTypes);
                if (cacheDefaultConfig != null) {
                    androidx.work.impl.model.e_2.d(cacheDefaultConfig, defaultConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (config == null) {
            config = new JSONObject();
            String strategyStatus = (String) storage.get(1002);
            try {
                JSONObject rawObj = new JSONObject(strategyStatus);
                JSONObject cacheConfig = rawObj.optJSONObject("config");
                JSONObject cacheTypes = rawObj.optJSONObject("type");
                // Restores the absolute deadline that applyResponse wrote under
                // "expirationPeriod".
                expirationTime = rawObj.optLong("expirationPeriod");
                androidx.work.impl.model.e_2.j(cacheConfig, cacheTypes);
                if (cacheConfig != null) {
                    androidx.work.impl.model.e_2.d(cacheConfig, config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void reportPullFailure(int errCode) {
        // Only in debug mode, and only once per process because of the static flag.
        if (settings.mode != TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG || debugReported) {
            return;
        }
        debugReported = true;
        String appId = settings.appId;
        try {
            JSONObject props = new JSONObject();
            JSONObject pullResult = new JSONObject();
            pullResult.put("business_type", "1");
            pullResult.put("is_pull_success", false);
            pullResult.put("pull_fail_code", errCode);
            props.put("#rcc_pull_result", pullResult);
            // Exceptions are swallowed so that a failed report never reaches the caller.
            TRouter.getInstance().build("/thinkingdata/analytic")
                    .withAction("track")
                    .withString("eventName", "te_ops_client_debug_test")
                    .withString("appId", appId)
                    .withInt("from", 3)
                    .withObject("properties", props)
                    .withInt("trackDebugType", 2)
                    .navigation();
        } catch (Exception e) {
        }
    }

    public final void applyResponse(RemoteConfigResponse response) {
        // A null body is ignored entirely: no version, counter or cache update.
        if (response.responseBody != null) {
            // 记录拉取频率
            if (settings.mode != TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG) {
                long currentMinute = System.currentTimeMillis() / 1000 /60;
                // The count resets to 1 when the minute changes: fetches in minutes 100 and 101
                // each leave the count at 1.
                if (currentMinute != lastFetchMinute) {
                    fetchCountInMinute = 1;
                }
                lastFetchMinute = currentMinute;
            }

            lastVersion = response.serverTime;//记录版本号
            // Without storage, only lastVersion and the fetch counter change.
            if (storage != null) {
                storage.save(1001, response.serverTime);//保存版本号
                JSONObject configObj = response.responseBody.optJSONObject("config");
                JSONObject typeObj = response.responseBody.optJSONObject("type");

                JSONObject templateInfo = response.responseBody.optJSONObject("templateInfo");

                long expiredPeriod = 0;

                if (templateInfo != null) {
                    activationStrategy = templateInfo.optString("activationStrategy");
                    expiredPeriod = templateInfo.optLong("expirationPeriod");
                }

                // 0xA8C0 is 43200 s, which is 12 h. It is used when templateInfo is absent or its
                // period is not positive.
                if (expiredPeriod <= 0) {
                    expiredPeriod = 0x0000A8C0;//默认12小时
                }

                // Example: now 1,000,000 s and period 43200 give a deadline of 1,043,200.
                expirationTime = System.currentTimeMillis() / 1000 + expiredPeriod;

                //保存
                JSONObject cache = new JSONObject();
                try {
                    cache.put("config", configObj);
                    cache.put("type", typeObj);
                    cache.put("expirationPeriod", expirationTime);
                    String rawCache = cache.toString();
                    storage.save(1002, rawCache);

                    // The listener task is scheduled only after the cache write succeeds.
                    b_2.h().i(new TaskRunnable(listener, 10));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 加入参数化买点上报来标识远控配置拉取状态
                if (settings.mode == TDRemoteConfigSettings.TDRemoteConfigMode.DEBUG
                        && TextUtils.equals(settings.templateCode, "default")) {
                    String md5 = "";
                    if (templateInfo != null) {
                        md5 = templateInfo.optString("md5");
                    }
                    if (!TextUtils.equals(lastMd5, md5)) {
                        String appId = settings.appId;
                        try {
                            JSONObject props = new JSONObject();
                            JSONObject pullResult = new JSONObject();
                            pullResult.put("business_type", "2");
                            pullResult.put("is_pull_success", true);
                            pullResult.put("ops_config_content", configObj);
                            props.put("#rcc_pull_result", pullResult);
                            TRouter.getInstance().build("/thinkingdata/analytic")
                                    .withAction("track")
                                    .withString("eventName", "te_ops_client_debug_test")
                                    .withString("appId", appId)
                                    .withInt("from", 3)
                                    .withObject("properties", props)
                                    .withInt("trackDebugType", 2)
                                    .navigation();
                        } catch (Exception e) {
                        }
                        // Updated even if tracking threw, so a given md5 is reported at most once
                        // in a row.
                        lastMd5 = md5;
                    }
                }

                // Under any other strategy the new values are only stored; the in-memory config
                // keeps its current contents.
                if (TextUtils.equals(activationStrategy, "immediately")) {
                    //取值后更新
                    androidx.work.impl.model.e_2.j(configObj, typeObj);
                    synchronized (configLock) {
                        // A fresh object, so keys missing from the response are dropped; a null
                        // configObj leaves config empty.
                        config = new JSONObject();
                        if (configObj != null) {
                            try {
                                androidx.work.impl.model.e_2.d(configObj, config);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //主动回调通知
                    TDRemoteConfigObservable.getInstance().notifyOnConfigApplySuccess(
                            settings.appId, settings.templateCode, (String) listener.resolvedAppId);
                    // 上报active事件
                    JSONObject activeEventProps = new JSONObject();
                    if (configObj != null) {
                        try {
                            // When "#strategy_status_map" is absent, optJSONObject returns null,
                            // and org.json's put with null leaves the key out.
                            activeEventProps.put("strategy_status_map", configObj.optJSONObject("#strategy_status_map"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs FetchSuccessNotifier on the main thread with the active-event
                    // properties.
                    mainHandler.post(new FetchSuccessNotifier(RemoteConfigManager.this, activeEventProps));
                }
            }
        }
    }

}
