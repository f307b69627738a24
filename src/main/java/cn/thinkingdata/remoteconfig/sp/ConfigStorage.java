/*
 * SharedPreferences-backed value slot whose integer type picks its key, its default and how it is
 * read and written. Types 4 and 7 hold longs and type 6 holds a string, each through its own load
 * and save; every other type uses the superclass logic with the defaults from create.
 */
package cn.thinkingdata.remoteconfig.sp;

import android.content.SharedPreferences;

import cn.thinkingdata.core.sp.SharedPreferencesStorage;

import java.util.concurrent.Future;

/**
 * 本地存储策略
 */
public final class ConfigStorage extends SharedPreferencesStorage {
    /**
     * Set once. The switches in create, load and save branch on it, and the three-argument
     * constructor uses it to pick the key prefix.
     */
    public final int type;

    public ConfigStorage(Future<SharedPreferences> sharedPreferences, String appId, int type2, boolean equals) {
        // The key is appId as given, with no prefix.
        super(sharedPreferences, appId);
        this.type = type2;
    }

    public ConfigStorage(Future<SharedPreferences> future, String appId, int type) {
        // Type 3 takes last_fetch_config_, type 4 takes last_fetch_time_, and every other type, 0
        // included, takes default_config_temp_; each is joined with appId.
        super(future,
                type == 3 ? androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat("last_fetch_config_", appId) :
                        (type == 4 ? androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat("last_fetch_time_", appId) :
                                androidx.privacysandbox.ads.adservices.java.internal.StringJoins.concat("default_config_temp_", appId)
                        )
        );
        this.type = type;
    }

    @Override
    public Object create() {
        // Types 3 and 0 default to an empty JSON object, and types 1, 2 and 5 to an empty string.
        // Types 4, 6 and 7 fall to the superclass, and their defaults come from load.
        switch (this.type) {
            case 3:
                return "{}";
            case 0:
                return "{}";
            case 1:
                return "";
            case 2:
                return "";
            case 5:
                return "";
            default:
                return super.create();
        }
    }

    @Override
    public void load(SharedPreferences sharedPreferences) {
        switch (this.type) {
            case 4:
                this.data = sharedPreferences.getLong(this.storageKey, 0);
                return;
            case 6:
                this.data = sharedPreferences.getString(this.storageKey, "");
                return;
            case 7:
                this.data = sharedPreferences.getLong(this.storageKey, -1);  // 默认值设为-1
                return;
            default:
                super.load(sharedPreferences);
                return;
        }
    }


    @Override
    public void save(SharedPreferences.Editor editor, Object obj) {
        // Types 4 and 7 unbox the value, so obj must be a non-null Long. Each branch writes one
        // key and applies the editor itself.
        switch (this.type) {
            case 6:
                String ip = (String) obj;
                editor.putString(this.storageKey, ip);
                editor.apply();
                return;
            case 4:
                Long la = (Long) obj;
                editor.putLong(this.storageKey, la);
                editor.apply();
                return;
            case 7:
                Long expireTime = (Long) obj;
                editor.putLong(this.storageKey, expireTime); // 存储长整型
                editor.apply();
                return;
            default:
                super.save(editor, obj);
                return;
        }
    }

}
