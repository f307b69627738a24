/*
 * Settings passed to TDRemoteConfig.init. Adds to BaseConfigSettings a replaceable JSONObject of
 * custom fetch parameters and a NORMAL/DEBUG mode enum.
 */
package cn.thinkingdata.remoteconfig;

import cn.thinkingdata.remoteconfig.core.BaseConfigSettings;

import org.json.JSONObject;

/**
 * 远程控制配置类
 */
public class TDRemoteConfigSettings extends BaseConfigSettings {

    /**
     * 远程控制的模式
     */
    public enum TDRemoteConfigMode {
        NORMAL, // 正常模式
        DEBUG
    }

    /**
     * Starts as an empty object, not null; the setter stores whatever it receives, null included.
     */
    private JSONObject customFetchParams = new JSONObject();

    public JSONObject getCustomFetchParams() {
        return customFetchParams;
    }

    public void setCustomFetchParams(JSONObject customFetchParams) {
        this.customFetchParams = customFetchParams;
    }
}
