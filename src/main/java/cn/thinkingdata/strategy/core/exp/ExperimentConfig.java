/*
 * Reads the experiment block of a strategy config into public fields. When expConfig is missing or
 * enableExp is false, the constructor returns early and every other field keeps its Java default.
 * Otherwise the flags and type come from expConfig. The start and end dates are parsed as
 * yyyy-MM-dd HH:mm:ss at the given time-zone offset into epoch milliseconds. The group id and push
 * flag come from the first groupContentList entry.
 */
package cn.thinkingdata.strategy.core.exp;

import cn.thinkingdata.core.utils.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExperimentConfig {
    public final boolean enabled;
    public boolean sampleOut;
    public boolean entityIdExist;
    public int expType;
    public boolean releasePushStarted;
    public long startTime;
    public long endTime;
    public String groupId;
    public boolean isPush;

    public ExperimentConfig(JSONObject config, double timeZoneOffset) {
        JSONObject expConfig = config.optJSONObject("expConfig");
        enabled = expConfig != null && expConfig.optBoolean("enableExp");
        if (!enabled) {
            return;
        }
        sampleOut = expConfig.optBoolean("expSampleOut");
        entityIdExist = expConfig.optBoolean("expEntityIdExist");
        expType = expConfig.optInt("expType");
        releasePushStarted = expConfig.optBoolean("expReleasePushStarted");

        String startDateStr = expConfig.optString("expStartDate");
        String endDateStr = expConfig.optString("expEndDate");
        startTime = TimeUtil.getFormatDate(startDateStr, "yyyy-MM-dd HH:mm:ss", timeZoneOffset).getTime();
        endTime = TimeUtil.getFormatDate(endDateStr, "yyyy-MM-dd HH:mm:ss", timeZoneOffset).getTime();

        JSONArray groupList = config.optJSONArray("groupContentList");
        if (groupList == null || groupList.length() < 0) {
            return;
        }
        // An empty list gives null at index 0, so groupId stays null and isPush stays false.
        JSONObject groupConfig = groupList.optJSONObject(0);
        if (groupConfig != null) {
            groupId = groupConfig.optString("expGroupId");
            isPush = groupConfig.optBoolean("isPush");
        }
    }
}
