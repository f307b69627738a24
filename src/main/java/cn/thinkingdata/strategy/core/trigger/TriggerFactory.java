package cn.thinkingdata.strategy.core.trigger;

import cn.thinkingdata.strategy.core.task.StrategyTask;

import org.json.JSONObject;

/**
 * Written from its callers (EventTrigger, StrategyTask.parseTrigger): builds the trigger one rule
 * JSON describes, by its eventTriggerType: 2 an event sequence, 3 an event window with a black
 * list (the delay check uses it), any other a single-condition trigger. The caliber type is the
 * single-condition trigger's priority; index is the trigger's id within the task.
 */
public final class TriggerFactory {

    private TriggerFactory() {
    }

    public static BaseTrigger createTrigger(StrategyTask task, JSONObject json, int eventTriggerType, int caliberType, int index) {
        switch (eventTriggerType) {
            case 2:
                return new SequenceTrigger(task, json, index);
            case 3:
                return new BlackListTrigger(task, json, index);
            default:
                return new SimpleTrigger(task, json, caliberType, index);
        }
    }
}
