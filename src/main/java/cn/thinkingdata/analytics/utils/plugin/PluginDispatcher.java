/*
 * Replays plugin data onto an SDK instance. dispatchPlugin decides from pushMode and token whether
 * to act, then turns TRACK data into an autoTrack or debug-only track, and USER_SET data into
 * user_set.
 */
package cn.thinkingdata.analytics.utils.plugin;

import android.text.TextUtils;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;
import cn.thinkingdata.analytics.utils.DataType;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PluginDispatcher {
    /**
     * flushAll walks this list without removing anything, so calling it twice dispatches each
     * entry twice.
     */
    public static final ArrayList pendingPlugins = new ArrayList();

    /// 立即上报
    public static void flushAll(ThinkingAnalyticsSDK instance) {
        Iterator iterator = pendingPlugins.iterator();

        while(iterator.hasNext()) {
            PluginData params = (PluginData)iterator.next();
            dispatchPlugin(params, instance);
        }

        instance.flush();
    }

    /// 触发插件数据上报
    public static void dispatchPlugin(PluginData params, ThinkingAnalyticsSDK instance) {
        boolean isAutoPush = false;
        // pushMode 1 follows the instance's mEnableAutoPush. A mode of 2 or more needs an empty
        // token or one equal to mToken, so token "a" against "b" does nothing. A mode of 0 or
        // below never dispatches.
        if (params.pushMode == 1) {
            isAutoPush = instance.mConfig.mEnableAutoPush;
        } else if (params.pushMode >= 2) {
            isAutoPush = TextUtils.isEmpty(params.token) || TextUtils.equals(instance.mConfig.mToken, params.token);
        }

        if (isAutoPush) {
            if (params.type == DataType.TRACK) {
                if (params.trackMode == 0) {
                    instance.autoTrack(params.eventName, params.properties);
                } else if (params.trackMode == 2) {
                    instance.trackWithDebugOnly(params.eventName, params.properties);
                }
            } else if (params.type == DataType.USER_SET) {
                instance.user_set(params.properties);
            }
        }

    }


}
