package com.obsavel.enjoystatisticssdk;

import android.content.Context;

import com.obsavel.enjoystatisticssdk.network.IServerResponseCallback;
import com.obsavel.enjoystatisticssdk.network.NetExecutor;

import java.util.HashMap;

/**
 * Base of the stats client (written from EnjoyStaInternal, its one subclass): holds the app
 * Context and the requests parked until the device has a uuid, and sends each report through
 * NetExecutor (paths relative to the stats base path, or full URLs).
 */
public abstract class EnjoySta {

    public Context context;

    /** Requests parked while no device uuid exists, by path; replayed after registration. */
    public HashMap<String, HashMap<String, String>> pendingRequests = new HashMap<>();

    public void init(Context context, int serverVersion) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initRequestCommonInfo();
    }

    public abstract void setRequestChannel(String channel);

    /** Makes the request side ready: NetExecutor's thread pool is started once. */
    public void initRequestCommonInfo() {
        if (NetExecutor.getInstance().getThreadExecutor() == null) {
            NetExecutor.getInstance().init();
        }
    }

    public void event(String url) {
        event(url, new HashMap<>(), null);
    }

    public void event(String url, HashMap<String, String> params) {
        event(url, params, null);
    }

    public void event(String url, HashMap<String, String> params, IServerResponseCallback callback) {
        NetExecutor.getInstance().requestPost(url, params, callback);
    }

    public boolean eventSync(String url, HashMap<String, String> params) {
        return NetExecutor.getInstance().requestSync(url, "POST", params);
    }
}
