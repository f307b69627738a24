package cn.thinkingdata.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.core.receiver.TDAnalyticsObservable;
import cn.thinkingdata.remoteconfig.TDRemoteConfig;
import cn.thinkingdata.remoteconfig.receiver.ConfigEventObserver;
import cn.thinkingdata.remoteconfig.receiver.TDRemoteConfigObservable;
import cn.thinkingdata.strategy.core.result.PosterExposureListener;
import cn.thinkingdata.strategy.core.result.TDStrategyResultListener;
import cn.thinkingdata.strategy.receiver.RemoteStatusObserver;
import cn.thinkingdata.strategy.task.TaskWrapper;

import java.util.ArrayList;

import org.json.JSONObject;

public class TDStrategy {

    public static Context mContext;
    private static volatile boolean isHasInit;

    static {
        TDAnalyticsObservable.getInstance().registerObserver(new ConfigEventObserver(1));
        TDRemoteConfigObservable.getInstance().addObserver(new RemoteStatusObserver());
    }

    public static void init(Context context, TDStrategySettings tdStrategySettings) {
        if (context == null || tdStrategySettings == null || TextUtils.isEmpty(tdStrategySettings.appId) || TextUtils.isEmpty(tdStrategySettings.serverUrl)) {
            return;
        }

        mContext = context.getApplicationContext();

        TaskWrapper.getInstance().execute(new StrategyInitTask(context, tdStrategySettings));
    }

    public static void init(Context context, String appId, String serverUrl) {
        init(context, new TDStrategySettings(appId, serverUrl));
    }

    public static void markInitialized() {
        isHasInit = true;
    }

    public static String getSDKVersion() {
        return "1.3.0";
    }

    /**
     * Adds a client parameter to be included in the strategy fetch request.
     *
     * @param params   the JSON object containing the parameters
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public static void addClientParams(JSONObject params) {
        TDRemoteConfig.addClientParams(params);
    }

    /**
     * Removes a client parameter from the strategy fetch request.
     *
     * @param key      the key of the parameter to remove
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public static void removeClientParam(String key) {
        TDRemoteConfig.removeClientParam(key);
    }

    public static void fetch() {
        TDRemoteConfig.fetch("", "td_strategy");
    }

    public static boolean isInitialized() {
        return isHasInit;
    }

    public static void enableLog(boolean enable) {
        TaskWrapper.getInstance().execute(new LogSwitchTask(enable));
    }

    /**
     * set trigger listener; only the first listener set is kept
     *
     * @param listener trigger callback
     */
    public static void setTriggerListener(TDStrategyResultListener listener) {
        PosterExposureListener resultListeners = PosterExposureListener.getInstance();
        synchronized (resultListeners) {
            if (((ArrayList) resultListeners.holder).size() == 0) {
                ((ArrayList) resultListeners.holder).add(listener);
            }
        }
    }

    public enum TDStrategyMode {
        NORMAL,
        DEBUG,
    }

}
