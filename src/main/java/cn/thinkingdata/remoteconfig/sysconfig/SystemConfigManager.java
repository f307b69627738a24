package cn.thinkingdata.remoteconfig.sysconfig;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.thinkingdata.core.network.Request;
import cn.thinkingdata.core.network.TEHttpClient;
import cn.thinkingdata.remoteconfig.utils.SharedPrefsStore;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统配置管理类，负责管理和解析系统配置信息。
 *
 */
public class SystemConfigManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile SystemConfigManager instance;

    /** 锁对象，用于保护对系统配置列表的访问 */
    private final Object configLock = new Object();

    /** 存储系统配置项的列表 */
    private final List<SystemConfigItem> systemConfigs;

    /**
     * 获取系统配置管理类的单例实例。
     *
     * @return SystemConfigManager 的单例实例
     */
    public static SystemConfigManager getInstance() {
        if (instance == null) {
            synchronized (SystemConfigManager.class) {
                if (instance == null) {
                    instance = new SystemConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 解析系统配置 JSON 字符串，并更新系统配置列表。
     *
     * @param appId 应用的 ID
     * @param json  系统配置的 JSON 格式字符串
     */
    private void parseSystemConfig(String appId, String json) {
        // Each top-level key whose value is a JSON object becomes one item; non-object values are
        // skipped. A second parse for the same app replaces any earlier item with the same key.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // 遍历所有配置项
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String configKey = keys.next();
                JSONObject configJson = jsonObject.optJSONObject(configKey);
                // Keys whose values are not JSON objects are skipped.
                if (configJson == null) {
                    continue;
                }
                // 创建并填充配置项对象
                SystemConfigItem configItem = new SystemConfigItem();
                configItem.appId = appId;
                configItem.configKey = configKey;
                configItem.disabled = configJson.optBoolean("disabled");

                // 解析禁用版本列表
                JSONArray disabledVersionArray = configJson.optJSONArray("disabled_version_list");
                if (disabledVersionArray != null) {
                    configItem.disabledVersions = new ArrayList<>();
                    for (int i = 0; i < disabledVersionArray.length(); i++) {
                        configItem.disabledVersions.add(disabledVersionArray.optString(i));
                    }
                }
                // 保护列表访问的锁
                synchronized (configLock) {
                    // 移除同一应用和配置键的旧配置项
                    for (Iterator<SystemConfigItem> it = systemConfigs.iterator(); it.hasNext(); ) {
                        SystemConfigItem oldItem = it.next();
                        if (oldItem != null && TextUtils.equals(oldItem.appId, appId)
                                && TextUtils.equals(oldItem.configKey, configKey)) {
                            it.remove();
                        }
                    }
                    // 将配置项添加到系统配置列表中
                    systemConfigs.add(configItem);
                }
            }
        } catch (JSONException e) {
            // Invalid JSON is only logged; items added before the error stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * 检查给定的应用 ID 是否在系统配置列表中。
     *
     * @param appId 应用的 ID
     * @return 如果应用 ID 在系统配置列表中则返回 true，否则返回 false
     */
    public boolean isFindAppIdConfig(String appId) {
        // True once any item for the app was parsed, even from the local "{}" default, which adds
        // no item.
        synchronized (configLock) {
            for (SystemConfigItem configItem : systemConfigs) {
                if (configItem != null && TextUtils.equals(configItem.appId, appId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 检查给定的应用 ID 和配置键是否被禁用。
     *
     * @param appId     应用的 ID
     * @param configKey 配置键
     * @param version   版本号
     * @return 如果配置键被禁用则返回 true，否则返回 false
     */
    private boolean isStop(String appId, String configKey, String version) {
        // Only the first item matching appId and configKey is checked. Disabled wins; otherwise
        // the result is whether the version list contains version, and no list means enabled.
        synchronized (configLock) {
            for (SystemConfigItem configItem : systemConfigs) {
                if (TextUtils.equals(appId, configItem.appId) && TextUtils.equals(configKey, configItem.configKey)) {
                    // 如果配置项被禁用
                    if (configItem.disabled) {
                        return true;
                    }
                    // 如果配置项的禁用版本列表不为空并包含当前版本
                    if (configItem.disabledVersions != null) {
                        return configItem.disabledVersions.contains(version);
                    }
                    break;
                }
            }
            return false;
        }
    }

    /**
     * 检查远程配置客户端是否被禁用。
     *
     * @param appId 应用的 ID
     * @return 如果远程配置客户端被禁用则返回 true，否则返回 false
     */
    public boolean isRCCStop(String appId) {
        // The remote config client is checked against the fixed version string "1.2.5".
        return isStop(appId, "rcc_client", "1.2.5");
    }

    /**
     * 检查策略客户端是否被禁用。
     *
     * @param appId   应用的 ID
     * @param version 版本号
     * @return 如果策略客户端被禁用则返回 true，否则返回 false
     */
    public boolean isStrategyStop(String appId, String version) {
        // The strategy client counts as stopped whenever the remote config client is stopped,
        // whatever version is passed.
        return isRCCStop(appId) || isStop(appId, "strategy_client", version);
    }

    /**
     * 加载本地系统配置并从服务器获取远程配置信息。
     *
     * @param appId     应用的 ID
     * @param serverUrl 服务器的 URL
     *                  1. 本地加载
     *                  2. 远程加载
     */
    public void loadLocalConfig(String appId, String serverUrl) {
        // Skips both the local and remote load once the app has any parsed item, so the server is
        // not asked again in this process.
        if (isFindAppIdConfig(appId)) {
            // 如果应用 ID 已经存在配置则直接返回
            return;
        }
        // 从本地存储中获取系统配置
        SharedPrefsStore sharedPrefsStore = SharedPrefsStore.getInstance();
        String configKey = androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat("td_system_config_", appId);
        SharedPreferences preferences = sharedPrefsStore.preferences;
        // Falls back to "{}" when preferences are unavailable or nothing was saved, which parses
        // to no items.
        String systemConfig = preferences != null ? preferences.getString(configKey, "{}") : "{}";
        // 解析本地系统配置
        parseSystemConfig(appId, systemConfig);
        // 加载远程系统配置
        loadRemoteSystemConfig(appId, serverUrl);
    }

    /**
     * 从服务器加载远程系统配置信息。
     *
     * @param appId     应用的 ID
     * @param serverUrl 服务器的 URL
     */
    public void loadRemoteSystemConfig(String appId, String serverUrl) {
        // A null URL skips the remote load, and a malformed one is swallowed by the catch, leaving
        // only the local config.
        if (serverUrl != null) {
            try {
                // 解析服务器 URL
                URL url = new URL(serverUrl);
                String baseUrl = url.getProtocol() + "://" + url.getHost()
                        + (url.getPort() > 0 ? (":" + url.getPort()) : "");
                // 构建 HTTP 客户端和请求
                TEHttpClient httpClient = new TEHttpClient.Builder().build();
                Request request = new Request.Builder()
                        .url(baseUrl + "/v1/remote-config/config" + "?appid=" + appId)
                        .get()
                        .build();
                // 执行请求并处理响应
                httpClient.newCall(request).enqueue(new SystemConfigCallback(this, appId));
            } catch (Exception e) {
            }
        }
    }

    public static void applySystemConfig(SystemConfigManager manager, String appId, String json) {
        manager.parseSystemConfig(appId, json);
    }

  private SystemConfigManager(){systemConfigs = new ArrayList<>();}

}
