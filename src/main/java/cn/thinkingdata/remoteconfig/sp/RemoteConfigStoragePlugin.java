/*
 * Shared preference plugin for remote config client state, stored under the app id passed in. Five
 * ConfigStorage slots with fixed keys are created by createStorage and looked up by integer code
 * through getSharePreferenceStorage.
 */
package cn.thinkingdata.remoteconfig.sp;

import android.content.Context;

import cn.thinkingdata.core.sp.AbstractStoragePlugin;
import cn.thinkingdata.core.sp.SharedPreferencesStorage;

/** Description: 远程配置的共享存储插件（不是本地客户端配置内容） */
public final class RemoteConfigStoragePlugin extends AbstractStoragePlugin {
    /**
     * All five slots stay null until createStorage runs.
     */
    public ConfigStorage localUserIdStorage;
    public ConfigStorage lastAccountIdStorage;
    public ConfigStorage lastClientUserIdStorage;
    public ConfigStorage lastModifyFileStorage;
    public ConfigStorage userIdExpiredTimeStorage;

    public RemoteConfigStoragePlugin(Context context, String appId) {
        super(context, appId);
    }

    /**
     * Each slot uses the four-argument constructor, so its key is the literal name with no app id
     * added. Types 2, 1 and 5 default to an empty string, type 6 loads a string that defaults to
     * empty, and type 7 loads a long that defaults to -1.
     */
    @Override
    public void createStorage(Context context) {
        // 远程配置客户端使用到的共享存储
        this.lastClientUserIdStorage = new ConfigStorage(
                storedSharedPrefs,
                "last_client_user_id",
                2,
                false
        );
        this.lastAccountIdStorage = new ConfigStorage(
                storedSharedPrefs,
                "last_account_id",
                1,
                false
        );
        this.lastModifyFileStorage = new ConfigStorage(
                storedSharedPrefs,
                "last_modify_file",
                5,
                false
        );
        this.localUserIdStorage = new ConfigStorage(
                storedSharedPrefs,
                "local_user_id",
                6,
                false
        );
        this.userIdExpiredTimeStorage = new ConfigStorage(
                storedSharedPrefs,
                "user_id_expired_time",
                7,
                false
        );
    }




    @Override
    public SharedPreferencesStorage getSharePreferenceStorage(int type){
        // Codes outside the five listed, or any code before createStorage has run, return null.
        switch (type) {
            case 1003:
                return this.lastClientUserIdStorage;
            case 1004:
                return this.lastAccountIdStorage;
            case 1009:
                return this.lastModifyFileStorage;
            case 1007:
                return this.userIdExpiredTimeStorage;
            case 1010:
                return this.localUserIdStorage;
            default:
                return null;
        }
    }

}
