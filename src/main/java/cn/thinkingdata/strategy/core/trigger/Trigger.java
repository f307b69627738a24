/*
 * Contract for deciding whether an event fires a trigger and whether an event name concerns it.
 */
package cn.thinkingdata.strategy.core.trigger;

import cn.thinkingdata.strategy.rules.api.EventContext;

public interface Trigger {

    boolean checkTrigger(EventContext eventContext);

    boolean matchesEvent(String eventName);
}
