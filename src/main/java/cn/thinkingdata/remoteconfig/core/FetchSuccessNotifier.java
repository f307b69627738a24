package cn.thinkingdata.remoteconfig.core;

import cn.thinkingdata.remoteconfig.TDRemoteConfig;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Delivers a fetched config to every waiting listener, holding the pendingItems lock so the
 * list cannot change mid-iteration.
 */
public final class FetchSuccessNotifier implements Runnable {
    public final RemoteConfigManager templateConfig;
    public final JSONObject configJson;

    public FetchSuccessNotifier(RemoteConfigManager remoteConfigManager, JSONObject jSONObject) {
        this.templateConfig = remoteConfigManager;
        this.configJson = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (this.templateConfig.pendingItems) {
            Iterator it = this.templateConfig.pendingItems.iterator();
            while (it.hasNext()) {
                ((TDRemoteConfig.OnConfigFetchListener) it.next()).onFetchSuccess(this.configJson);
            }
        }
    }
}
