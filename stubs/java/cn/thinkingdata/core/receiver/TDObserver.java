// Stand-in for the ThinkingData SDK core's TDObserver (not served): what a plugin hears from the analytics SDK.
package cn.thinkingdata.core.receiver;

import org.json.JSONObject;

public interface TDObserver {
    /** An event was queued for upload: its JSON (#event_name, #time, properties, ...). */
    void onDataEnqueued(String appId, JSONObject data);

    void onDistinctIdReceived(String accountId, String distinctId, String appId);

    void onLoginReceived(String accountId, String distinctId, String appId);

    void onLogoutReceived(String distinctId, String appId);

    void onSdkInitReceived(String appId);

    void onTimeCalibrated();
}
