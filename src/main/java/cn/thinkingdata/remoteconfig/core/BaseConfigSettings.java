/*
 * Holds the template code, app id, server URL and fetch mode as public mutable fields with no
 * behavior.
 */
package cn.thinkingdata.remoteconfig.core;

import cn.thinkingdata.remoteconfig.TDRemoteConfigSettings;

public abstract class BaseConfigSettings {
    public String templateCode;
    public String appId;
    public String serverUrl;
    public TDRemoteConfigSettings.TDRemoteConfigMode mode;
}
