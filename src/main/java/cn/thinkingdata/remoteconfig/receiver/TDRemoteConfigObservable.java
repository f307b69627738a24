/*
 * Process-wide registry that sends three kinds of event to remote status observers: config
 * applied, account changed and config expired. A lazily created singleton owns one list.
 * Registration, removal and every notify call synchronize on that instance, so each notification
 * reaches the observers registered when it starts, in registration order, on the caller's thread.
 */
package cn.thinkingdata.remoteconfig.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 被观察者：管理观察者的注册、注销和消息通知，实现一对多的依赖关系。

 */
public class TDRemoteConfigObservable {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile TDRemoteConfigObservable instance;

    public static TDRemoteConfigObservable getInstance(){
        if (instance == null) {
            synchronized (TDRemoteConfigObservable.class){
                if (instance == null) {
                    instance = new TDRemoteConfigObservable();
                }
            }
        }
        return instance;
    }

    private final List<TDRemoteStatusObserver> observers = new ArrayList<>();

    private TDRemoteConfigObservable() {}

    /**
     * Null observers are dropped. Duplicates are not checked, so an observer added twice is called
     * twice for each event.
     */
    public void addObserver(TDRemoteStatusObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (TDRemoteConfigObservable.this){
            observers.add(observer);
        }
    }

    public void notifyOnConfigApplySuccess(String appId, String clientIdBefore, String clientId) {
        // Callbacks run while the lock is held, so add and remove calls from other threads wait
        // until delivery finishes.
        synchronized (TDRemoteConfigObservable.this) {
            for (TDRemoteStatusObserver observer : observers) {
                if (observer != null) {
                    observer.onConfigApplySuccess(appId, clientIdBefore, clientId);
                }
            }
        }
    }

    public void notifyOnChangeAccount(String appId, String clientIdBefore, String clientId) {
        synchronized (TDRemoteConfigObservable.this) {
            for (TDRemoteStatusObserver observer : observers) {
                if (observer != null) {
                    observer.onChangeAccountSuccess(appId, clientIdBefore, clientId);
                }
            }
        }
    }

    public void notifyOnConfigExpired(String appId, String clientIdBefore, String clientId) {
        synchronized (TDRemoteConfigObservable.this){
            for (TDRemoteStatusObserver observer : observers) {
                if (observer != null) {
                    observer.onConfigExpired(appId, clientIdBefore, clientId);
                }
            }
        }
    }

    /**
     * Removes one registration, so an observer added twice stays registered once.
     */
    public void removeObserver(TDRemoteStatusObserver observer) {
        synchronized (TDRemoteConfigObservable.this) {
            observers.remove(observer);
        }
    }

}
