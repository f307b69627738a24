// Stand-in for the ThinkingData SDK core's TDAnalyticsObservable (not served): the plugins' observers of the
// analytics SDK; TDAnalytics's stand-in reports init and each tracked event through it.
package cn.thinkingdata.core.receiver;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TDAnalyticsObservable {
    private static final TDAnalyticsObservable INSTANCE = new TDAnalyticsObservable();

    private final List<TDObserver> observers = new CopyOnWriteArrayList<>();

    private TDAnalyticsObservable() {
    }

    public static TDAnalyticsObservable getInstance() {
        return INSTANCE;
    }

    public void registerObserver(TDObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(TDObserver observer) {
        observers.remove(observer);
    }

    public void onSdkInit(String appId) {
        for (TDObserver observer : observers) {
            observer.onSdkInitReceived(appId);
        }
    }

    public void onDataEnqueued(String appId, JSONObject data) {
        for (TDObserver observer : observers) {
            observer.onDataEnqueued(appId, data);
        }
    }

    public void onLogin(String accountId, String distinctId, String appId) {
        for (TDObserver observer : observers) {
            observer.onLoginReceived(accountId, distinctId, appId);
        }
    }
}
