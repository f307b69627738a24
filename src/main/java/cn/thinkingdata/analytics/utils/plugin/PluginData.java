/*
 * Mutable holder read by PluginDispatcher.dispatchPlugin; trackMode defaults to 0, the mode that
 * goes through autoTrack.
 */
package cn.thinkingdata.analytics.utils.plugin;

import cn.thinkingdata.analytics.utils.DataType;

import org.json.JSONObject;

public final class PluginData {
    public String eventName;
    public JSONObject properties;
    public String token;
    public DataType type;
    public int pushMode;
    public int trackMode = 0;
}
