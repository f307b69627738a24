/*
 * Two lazily created holders of a SharedPreferences handle: the default instance and a separate
 * strategy instance, which StrategyInitTask binds to the td_strategy_sp file. The preferences
 * field is assigned from outside, and saveString does nothing until then.
 */
package cn.thinkingdata.remoteconfig.utils;

import android.content.SharedPreferences;

public final class SharedPrefsStore {

    public static SharedPrefsStore instance;
    public static SharedPrefsStore strategyInstance;

    public SharedPreferences preferences;

    public static SharedPrefsStore getInstance() {
        if (instance == null) {
            instance = new SharedPrefsStore();
        }

        return instance;
    }

    public static SharedPrefsStore getStrategyInstance() {
        if (strategyInstance == null) {
            strategyInstance = new SharedPrefsStore();
        }

        return strategyInstance;
    }

    public void saveString(String key, String value) {
        SharedPreferences preferences = this.preferences;
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(key, value).apply();
    }

}
