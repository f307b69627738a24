/*
 * Per-app SharedPreferences plugin for remote config content, with the preference name built from
 * the td.remote.config. prefix and the app id. Its three ConfigStorage slots are built in the
 * constructor and looked up by integer code through getSharePreferenceStorage.
 */
package cn.thinkingdata.remoteconfig.sp;

import android.content.Context;

import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.core.sp.SharedPreferencesStorage;

/**
 * 特定 App 配置下本地存储插件管理类
 */
public final class AppConfigStoragePlugin extends AbstractStoragePlugin {
    /**
     * Type 3 slot, so its key takes the last_fetch_config_ prefix plus instanceName, and it
     * defaults to "{}".
     */
    public final ConfigStorage fetchedConfigStorage;
    /**
     * Type 0 falls to the default_config_temp_ prefix and also defaults to "{}".
     */
    public final ConfigStorage tempConfigStorage;
    /**
     * Type 4 slot, read and written as a long that loads as 0 when absent.
     */
    public final ConfigStorage fetchTimeStorage;

    public AppConfigStoragePlugin(Context context, String appId, String instanceName){
        super(context, androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat("td.remote.config.", appId));
        // 最新一次远程服务获取的内容
        this.fetchedConfigStorage = new ConfigStorage(this.storedSharedPrefs, instanceName, 3);
        // 默认配置的临时存储
        this.tempConfigStorage = new ConfigStorage(this.storedSharedPrefs, instanceName, 0);
        // 上一次配置更新的时间
        this.fetchTimeStorage = new ConfigStorage(
                this.storedSharedPrefs,
                instanceName,
                4
        );
    }


    @Override
    public void createStorage(Context context) {
    }

    @Override
    public SharedPreferencesStorage getSharePreferenceStorage(int type){
        // Unknown codes return null, so callers must check the result.
        switch (type) {
            case 1002:
                return this.fetchedConfigStorage;
            case 1001:
                return this.fetchTimeStorage;
            case 1008:
                return this.tempConfigStorage;
            default:
                return null;
        }
    }
}
