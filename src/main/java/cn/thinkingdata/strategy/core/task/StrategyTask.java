/*
 * Builds one strategy task from its JSON configuration. The constructor first reads plain fields
 * and a type-3 Period spanning the task's start and end dates, then builds the trigger from
 * triggerRule, and finally the remote-config context, experiment config, two frequency limiters
 * and the content binding, each handed this task. The order matters: TriggerInfo needs taskId, and
 * ExperimentConfig takes the timeZoneOffset read by parseBaseFields. Fields are public and
 * mutable, and any of them may stay null if parsing stops early.
 */
package cn.thinkingdata.strategy.core.task;

import app.misc.BannerFunctionsBinding;

import cn.thinkingdata.remoteconfig.core.AppConfigContext;
import cn.thinkingdata.strategy.core.exp.ExperimentConfig;
import cn.thinkingdata.strategy.core.frequency.FrequencyLimiter;
import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.period.PeriodConfig;
import cn.thinkingdata.strategy.core.trigger.EventTrigger;
import cn.thinkingdata.strategy.core.trigger.Trigger;
import cn.thinkingdata.strategy.core.trigger.entity.TriggerInfo;

import store.TriggerHolder;
import cn.thinkingdata.strategy.core.trigger.TriggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略任务
 */
public final class StrategyTask {

    /**
     * 此任务绑定的触发内容
     */
    public Trigger trigger;

    public final String appId;

    public final String pushId;

    public String projectId, taskId;
    public int pushMode;
    public long eventTimeout;

    public Period period;
    public long version;
    public String channelMsgType;
    public String channelId;
    public double timeZoneOffset;

    public FrequencyLimiter frequencyLimitByDay;

    public FrequencyLimiter frequencyLimitByWeek;
    /**
     * content
     */
    public BannerFunctionsBinding groupContent;

    public AppConfigContext remoteConfig;

    public ExperimentConfig experimentConfig;

    /**
     * 当前策略的触发信息
     */
    public TriggerInfo triggerInfo;

    public StrategyTask(String appId, String pushId, JSONObject config) {
        this.appId = appId;
        this.pushId = pushId;
        // Any exception is printed and swallowed, so a task is still returned; fields set after
        // the failing step stay null, and a null config leaves period, trigger and remoteConfig
        // unset.
        try {
            parseBaseFields(config);
            parseTrigger(config);

            boolean isTargetUser = config.optBoolean("isTargetUser");
            String clientQpStr = config.optString("clientQp");
            JSONObject clientQp;
            // A missing or malformed clientQp string falls back to an empty object instead of
            // aborting the task.
            try {
                clientQp = new JSONObject(clientQpStr);
            } catch (JSONException e) {
                clientQp = new JSONObject();
            }
            String currentPushId = config.optString("pushId");
            remoteConfig = new AppConfigContext(this, isTargetUser, clientQp, currentPushId);
            this.experimentConfig = new ExperimentConfig(config, timeZoneOffset);
            // The third argument, 0 or 1, is the only difference between the limiters stored as
            // by-day and by-week.
            this.frequencyLimitByDay = new FrequencyLimiter(this, config, 0);
            this.frequencyLimitByWeek = new FrequencyLimiter(this, config, 1);
            final BannerFunctionsBinding content = new BannerFunctionsBinding();
            content.extra = this;
            // A failure reading content is caught here so groupContent is still assigned; only the
            // content object of the first groupContentList entry is kept, and target is null when
            // channelUserParamsList is absent.
            try {
                JSONArray array = config.optJSONArray("groupContentList");
                if (array != null && array.length() > 0) {
                    JSONObject jsonObject = array.optJSONObject(0);
                    if (jsonObject != null) {
                        content.holder = jsonObject.optJSONObject("content");
                    }
                }
                content.target = config.optJSONArray("channelUserParamsList");
            } catch (Exception e) {
                e.printStackTrace();
            }
            groupContent = content;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseBaseFields(JSONObject config) {

        this.taskId = config.optString("taskId");
        this.projectId = config.optString("projectId");
        // Built after taskId is read, so it carries the parsed value.
        this.triggerInfo = new TriggerInfo(appId, taskId, pushId);
        // optDouble gives NaN when tzOffset is absent; the value also feeds the PeriodConfig below
        // and ExperimentConfig.
        this.timeZoneOffset = config.optDouble("tzOffset");
        this.version = config.optLong("currentVersion");
        this.channelMsgType = config.optString("channelMsgType");
        this.channelId = config.optString("channelId");
        this.pushMode = config.optInt("pushMode", 1);
        String startDate = config.optString("startDate");
        String endDate = config.optString("endDate");
        this.eventTimeout = config.optLong("eventTimeout", 5000L);
        PeriodConfig periodConfig = new PeriodConfig();
        periodConfig.startDate = startDate;
        periodConfig.endDate = endDate;
        periodConfig.timeZoneOffset = timeZoneOffset;
        // Timestamps stay 0, so Period always parses the dates with this pattern.
        periodConfig.dateFormat = "yyyy-MM-dd HH:mm:ss";
        // 周期类型 3：整个任务有效期
        period = new Period(periodConfig, null, 3);
    }

    public final void parseTrigger(JSONObject config) {
        String triggerRule = config.optString("triggerRule");

        JSONArray rulesArray = null;
        try {
            // A missing or invalid triggerRule leaves rulesArray null, and trigger is then not
            // set.
            rulesArray = new JSONArray(triggerRule);
        } catch (Exception e) {
        }
        if (rulesArray != null) {
            int triggerType = config.optInt("triggerType");
            // Type 3 always gets a TriggerHolder, but its inner trigger is created only when there
            // is exactly one rule; triggerType values other than 3 and 5 leave trigger null.
            if (triggerType == 3) {
                TriggerHolder timeTrigger = new TriggerHolder();

                int rulesSize = rulesArray.length();
                if (rulesSize == 1) {
                    JSONObject ruleJson = rulesArray.optJSONObject(0);

                    int eventTriggerRuleType = ruleJson.optInt("eventTriggerType");
                    int eventTriggerCaliberType = ruleJson.optInt("eventTriggerCaliberType");
                    timeTrigger.trigger = TriggerFactory.createTrigger(
                            this, ruleJson, eventTriggerRuleType, eventTriggerCaliberType, 0
                    );
                }

                this.trigger = timeTrigger;

            } else if (triggerType == 5) {
                int pushType = config.optInt("pushType");
                String endDate = config.optString("endDate");
                // Type 5 passes the whole rule array plus pushType and endDate to one
                // EventTrigger.
                this.trigger = new EventTrigger(this, rulesArray, pushType, endDate);
            }
        }
    }
}
