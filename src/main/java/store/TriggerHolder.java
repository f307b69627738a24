package store;

import cn.thinkingdata.strategy.core.trigger.BaseTrigger;
import cn.thinkingdata.strategy.core.trigger.Trigger;
import cn.thinkingdata.strategy.rules.api.EventContext;

/**
 * Written from its callers: the trigger of a time-based strategy task (StrategyTask.parseTrigger,
 * triggerType 3), which holds the one trigger its rule builds; and the remote-config scheduler's
 * holder (TaskScheduler keeps its owner here).
 */
public final class TriggerHolder implements Trigger {
    public final Object owner;
    public BaseTrigger trigger;

    public TriggerHolder() {
        this.owner = null;
    }

    public TriggerHolder(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean checkTrigger(EventContext eventContext) {
        return trigger != null && trigger.checkTrigger(eventContext);
    }

    @Override
    public boolean matchesEvent(String eventName) {
        return trigger != null && trigger.containsEvent(eventName);
    }
}
