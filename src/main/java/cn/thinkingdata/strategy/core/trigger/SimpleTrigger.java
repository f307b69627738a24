/*
 * Fires when the inherited activationRules accept the event and logs the trigger id and result
 * around that check. It also collects the "key" of each event passed to parseEventExtras and
 * reports the innerId as its priority.
 */
package cn.thinkingdata.strategy.core.trigger;

import cn.thinkingdata.strategy.core.period.Period;
import cn.thinkingdata.strategy.core.task.StrategyTask;
import cn.thinkingdata.strategy.rules.api.EventContext;

import common.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Single-condition trigger
 */
public final class SimpleTrigger extends BaseTrigger {

    public ArrayList<String> keys;
    /**
     * Holds the innerId constructor argument, kept apart from the triggerId passed to the base
     * class; getPriority returns it.
     */
    public final int triggerId2;

    public SimpleTrigger(StrategyTask task, JSONObject triggerJson, int innerId, int triggerId) {
        super(task, triggerJson, triggerId);
        this.triggerId2 = innerId;
    }

    @Override
    public final Period getPeriod() {
        return period;
    }

    @Override
    public final boolean checkTrigger(EventContext eventContext) {
        Logger.info("TriggerID：" + triggerId + "------start trigger rules------");
        boolean res = activationRules.evaluate(eventContext);
        Logger.info("TriggerID：" + triggerId + "------end trigger rules------result is " + res);
        return res;
    }

    @Override
    public final List getExtraEvents() {
        // Null until parseEventExtras has run at least once.
        return keys;
    }

    @Override
    public final void parseEventExtras(JSONObject event) {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        keys.add(event.optString("key"));
    }

    @Override
    public final int getPriority() {
        return triggerId2;
    }
}
