// Stand-in for the ThinkingData SDK core's cn.thinkingdata.core.TDSettings (not served): the settings of one
// analytics instance that the SDK hands to its plugins (remote config, strategy) when it starts.
package cn.thinkingdata.core;

import org.json.JSONObject;

public class TDSettings {
    public enum TDMode { NORMAL, DEBUG, DEBUG_ONLY }

    public String appId;
    public String serverUrl;
    public TDMode mode = TDMode.NORMAL;
    public boolean enableLog;
    /** Extra fields the remote-config fetch sends (may be null). */
    public JSONObject rccFetchParams;

    public TDSettings(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }
}
