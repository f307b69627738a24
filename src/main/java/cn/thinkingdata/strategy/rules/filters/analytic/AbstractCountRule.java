package cn.thinkingdata.strategy.rules.filters.analytic;

import cn.thinkingdata.strategy.core.trigger.BaseTrigger;

import org.json.JSONObject;

/**
 * Written from its subclass (EventCountRule): an analytics rule of one trigger event, with the
 * event's name, its record key and the target count read from the event's JSON.
 */
public abstract class AbstractCountRule {
    public final BaseTrigger triggerRule;
    public final String eventName;
    public final String key;
    public final double num;

    public AbstractCountRule(JSONObject json, BaseTrigger triggerRule) {
        this.triggerRule = triggerRule;
        this.eventName = json.optString("eventName");
        this.key = json.optString("key");
        this.num = json.optDouble("num", 1.0);
    }
}
