/*
 * Static entry point for remote config and client-parameter storage. init keeps one
 * RemoteConfigClient per appId in the shared RemoteConfigClient.instances map. Later calls find
 * that client through RemoteConfigClient.getClient and usually a template through
 * appConfig.getTemplate, skipping their work when either is missing. Many changing calls build a
 * TaskRunner with a numeric code, a SetDefaultValuesTask or an IncrementTask and pass it to
 * b_2.h().i rather than changing state here. The client-parameter methods use the object from
 * e_2.d(), so appId plays no part in them.
 */
package cn.thinkingdata.remoteconfig;

import app.billing.TaskRunner;

import defaults.SetDefaultValuesTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.thinkingdata.remoteconfig.core.RemoteConfigClient;
import cn.thinkingdata.remoteconfig.core.RemoteConfigManager;
import cn.thinkingdata.remoteconfig.core.TDObject;
import cn.thinkingdata.remoteconfig.task.b_2;
import cn.thinkingdata.remoteconfig.task.IncrementTask;
import cn.thinkingdata.remoteconfig.task.e_2;
import cn.thinkingdata.remoteconfig.utils.RemoteConfigUtils;

import kotlin.reflect.AppStatics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取远程控制实例管理类
 */
public class TDRemoteConfig {

    /**
     * 设置是否启用日志
     * @param enableLog 是否
     */
    public static void enableLog(boolean enableLog) {
        // The flag is a static field, so the setting does not belong to any one appId.
        AppStatics.logEnabled = enableLog;
    }

    /**
     * The whole body holds the instances lock, so two concurrent inits for one appId cannot both
     * create a client.
     */
    public static void init(Context context, TDRemoteConfigSettings settings) {
        synchronized (RemoteConfigClient.instances) {
            // Every later step uses the result of copySettings, not settings itself. A null result
            // or a null context ends the call with nothing registered.
            TDRemoteConfigSettings copySettings = RemoteConfigUtils.copySettings(settings);
            if (copySettings == null || context == null) {
                return;
            }
            RemoteConfigClient remoteConfigClient = (RemoteConfigClient) RemoteConfigClient.instances.get(copySettings.appId);
            if (remoteConfigClient == null) {
                remoteConfigClient = new RemoteConfigClient(context, copySettings);
                // Only the first client registered while defaultKey is empty sets it; later appIds
                // leave it unchanged.
                if (TextUtils.isEmpty(RemoteConfigClient.defaultKey)) {
                    RemoteConfigClient.defaultKey = copySettings.appId;
                }
                // The client is stored in instances before its code-11 TaskRunner is built.
                RemoteConfigClient.instances.put(copySettings.appId, remoteConfigClient);

                // 开始初始化client
                b_2.h().i(new TaskRunner(11, remoteConfigClient, copySettings));
            } else {
                // For a known appId, only a true result from addTemplate submits another code-11
                // TaskRunner; otherwise the call ends here.
                boolean isIncrement = remoteConfigClient.appConfig.addTemplate(copySettings);
                if (isIncrement) {
                    b_2.h().i(new TaskRunner(11, remoteConfigClient, copySettings));
                }
            }
        }
    }

    /**
     * Sets only appId and serverUrl; other fields keep their defaults, such as an empty
     * customFetchParams.
     */
    public static void init(Context context, String appId, String serverUrl) {
        TDRemoteConfigSettings settings = new TDRemoteConfigSettings();
        settings.appId = appId;
        settings.serverUrl = serverUrl;
        init(context, settings);
    }

    /**
     * 拉取远程控制配置数据
     */
    public static void fetch() {
        // These are the same empty values the shorter overloads here pass for appId and
        // fetchEvent.
        fetch("", "");
    }

    public static void fetch(String appId, String fetchEvent) {
        // No client or template lookup happens here; appId and fetchEvent go into the code-10
        // TaskRunner as given.
        b_2.h().i(new TaskRunner(appId, 10, fetchEvent, false));
    }

    /**
     * 获取远程控制数据
     * @return TDObject 实例
     */
    public static TDObject getData() {
        return getData("", "");
    }

    /**
     * If no client is found, TDObject gets a null pair. If the client has no template for
     * fetchEvent, TDObject gets two empty JSONObjects.
     */
    public static TDObject getData(String appId, String fetchEvent) {
        Pair<JSONObject, JSONObject> pair = null;
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient(appId);
        if (remoteConfigClient != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate(fetchEvent);
            if (remoteConfigManager != null) {
                // initStorage runs outside configLock, while the load and both reads run inside
                // it, so no other holder of that lock runs between them.
                remoteConfigManager.initStorage();
                JSONObject remoteValues = new JSONObject();
                JSONObject defaultValues = new JSONObject();
                pair = new Pair<>(remoteValues, defaultValues);
                // The pair already exists, so if anything below throws, the caller still gets both
                // objects in whatever state they reached.
                try {
                    synchronized (remoteConfigManager.configLock) {
                        remoteConfigManager.loadCachedConfigs();
                        // 非 "next" 模式下，仅在设置了过期时间且未过期时返回远程数据
                        boolean useRemote = true;
                        // expirationTime is compared in seconds. With 1000, a clock at 999 s uses
                        // remote values, while 1001 s logs expiry and skips them. A value of 0
                        // always skips them. Under "next" none of this is checked.
                        if (!TextUtils.equals(remoteConfigManager.activationStrategy, "next")) {
                            boolean expired = System.currentTimeMillis() / 1000L > remoteConfigManager.expirationTime;
                            if (expired) {
                                AppStatics.logInfo("remote config is expired");
                            }
                            useRemote = remoteConfigManager.expirationTime != 0L && !expired;
                        }
                        // When useRemote is false, remoteValues never reaches e_2.d and stays
                        // empty; defaultConfig and defaultValues go to e_2.d in both cases.
                        if (useRemote) {
                            androidx.work.impl.model.e_2.d(remoteConfigManager.config, remoteValues);
                        }
                        androidx.work.impl.model.e_2.d(remoteConfigManager.defaultConfig, defaultValues);
                    }
                } catch (Exception e) {
                    // 读取失败时忽略，返回已复制的数据
                }
            } else {
                pair = new Pair<>(new JSONObject(), new JSONObject());
            }
        }
        return new TDObject(pair);
    }

    /**
     * 设置自定义参数并更新配置
     * @param customParams 自定义请求参数
     */
    public static void setCustomFetchParams(JSONObject customParams) {
        setCustomFetchParams(customParams, "", "");
    }

    /**
     * A missing client or template makes this a silent no-op; otherwise the params travel with the
     * template in a code-12 TaskRunner.
     */
    public static void setCustomFetchParams(JSONObject customParams, String appId, String fetchEvent) {
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient(appId);
        if (remoteConfigClient != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate(fetchEvent);
            if (remoteConfigManager != null) {
                b_2.h().i(new TaskRunner(remoteConfigManager, 12, customParams, false));
            }
        }
    }

    /**
     * 自定义参数中移除指定键值对并更新配置
     * @param key 需要移除自定义参数的键
     */
    public static void removeCustomFetchParam(String key) {
        removeCustomFetchParam(key, "", "");
    }

    /**
     * Same lookup as setCustomFetchParams, with the key sent in a code-13 TaskRunner.
     */
    public static void removeCustomFetchParam(String key, String appId, String fetchEvent) {
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient(appId);
        if (remoteConfigClient != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate(fetchEvent);
            if (remoteConfigManager != null) {
                b_2.h().i(new TaskRunner(remoteConfigManager, 13, key, false));
            }
        }
    }

    /**
     * 设置本地默认参数
     * @param defaultParams 自定义默认参数
     */
    public static void setDefaultValues(JSONObject defaultParams) {
        // Always targets the client for an empty appId and its empty-named template, and calls
        // setDefaultParams on the calling thread.
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient("");
        if (remoteConfigClient != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate("");
            if (remoteConfigManager != null) {
                remoteConfigManager.setDefaultParams(defaultParams);
            }
        }
    }

    /**
     * The string is not parsed here. A null string is ignored; otherwise the text goes in a
     * SetDefaultValuesTask to b_2.h().i.
     */
    public static void setDefaultValues(String defaultValues) {
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient("");
        if (remoteConfigClient != null && defaultValues != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate("");
            if (remoteConfigManager != null) {
                b_2.h().i(new SetDefaultValuesTask(remoteConfigClient, defaultValues, remoteConfigManager));
            }
        }
    }

    /**
     * appId picks the client, but the template is still the one for an empty fetchEvent.
     */
    public static void setDefaultValues(JSONObject defaultParams, String appId) {
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient(appId);
        if (remoteConfigClient != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate("");
            if (remoteConfigManager != null) {
                remoteConfigManager.setDefaultParams(defaultParams);
            }
        }
    }

    public static void setDefaultValues(String defaultValues, String appId) {
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient(appId);
        if (remoteConfigClient != null && defaultValues != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate("");
            if (remoteConfigManager != null) {
                b_2.h().i(new SetDefaultValuesTask(remoteConfigClient, defaultValues, remoteConfigManager));
            }
        }
    }

    /**
     * 移除本地默认参数
     */
    public static void clearDefaultValues() {
        // Clears through the client, so no template lookup happens.
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient("");
        if (remoteConfigClient != null) {
            remoteConfigClient.clearDefaultParams();
        }
    }

    public static void clearDefaultValues(String appId) {
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient(appId);
        if (remoteConfigClient != null) {
            remoteConfigClient.clearDefaultParams();
        }
    }

    /**
     * Strategy SDK
     */

    public static void addConfigFetchListener(OnConfigFetchListener fetchListener) {
        // Only the empty-appId client's empty-named template receives listeners. A null listener
        // is dropped, and the add locks pendingItems itself.
        RemoteConfigClient remoteConfigClient = RemoteConfigClient.getClient("");
        if (remoteConfigClient != null) {
            RemoteConfigManager remoteConfigManager = remoteConfigClient.appConfig.getTemplate("");
            if (remoteConfigManager != null && fetchListener != null) {
                synchronized (remoteConfigManager.pendingItems) {
                    remoteConfigManager.pendingItems.add(fetchListener);
                }
            }
        }
    }

    public interface OnConfigFetchListener {
        void onFetchSuccess(JSONObject config);
    }

    public static Object getClientParamValueForKey(String key) {
        e_2 strategyLoader = e_2.d();
        // e_2.d() has already been called before this check. A null key returns null, and an
        // absent key also gives null through JSONObject.opt.
        if (key == null) {
            return null;
        }
        synchronized (strategyLoader.b) {
            strategyLoader.e();
            return ((JSONObject) strategyLoader.a).opt(key);
        }
    }

    public static void removeClientParam(String key) {
        e_2 strategyLoader = e_2.d();
        // A null key returns at once; any other key goes in a code-16 TaskRunner with the loader.
        if (key == null) {
            return;
        }
        b_2.h().i(new TaskRunner(16, strategyLoader, key));
    }

    public static void addClientParams(JSONObject params) {
        e_2 strategyLoader = e_2.d();
        // A null params object is ignored; otherwise it goes in a code-15 TaskRunner.
        if (params == null) {
            return;
        }
        b_2.h().i(new TaskRunner(15, strategyLoader, params));
    }

    public static void accumulateNum(String key, double num) {
        e_2 strategyLoader = e_2.d();
        // A null key or a zero amount submits nothing, e.g. accumulateNum("k", 0.0) creates no
        // IncrementTask; negative amounts are passed on.
        if (key != null && num != 0.0) {
            b_2.h().i(new IncrementTask(strategyLoader, key, num));
        }
    }

    public static JSONObject getClientParams() {
        e_2 strategyLoader = e_2.d();
        JSONObject params;
        // A new JSONObject is passed with the loader's a field to e_2.d under the lock on b. A
        // JSONException is printed and params is still returned.
        synchronized (strategyLoader.b) {
            strategyLoader.e();
            params = new JSONObject();
            try {
                androidx.work.impl.model.e_2.d((JSONObject) strategyLoader.a, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public static String getSDKVersion() {
        return "1.2.5";
    }
}
