/*
 * Data handed to a listener when a strategy hits; the constructor sets only app id, task id and
 * message type, leaving the JSON fields and push id null until assigned.
 */
package cn.thinkingdata.strategy.core.result;

import org.json.JSONObject;

public class TDStrategyResult {

    public JSONObject userParams;

    public JSONObject opsProperties;

    public JSONObject content;

    public String pushId;

    public String appId;

    public String taskId;

    public String channelMsgType;

    public TDStrategyResult(String appId, String taskId, String channelMsgType) {
        this.appId = appId;
        this.taskId = taskId;
        this.channelMsgType = channelMsgType;
    }
}
