package cn.thinkingdata.strategy.rules.core;

import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.api.Rule;

/**
 * A rule with a name, a description and a priority (lower comes first). It never fires on its own:
 * subclasses (the composite groups) supply evaluate and execute.
 */
public class BaseRule implements Rule {

    protected final String name;
    protected final String description;
    protected final int priority;

    public BaseRule(String name, String description, int priority) {
        this.name = name;
        this.description = description;
        this.priority = priority;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean evaluate(EventContext facts) {
        return false;
    }

    @Override
    public void execute(EventContext facts) {
    }

    /** By priority, then by name. */
    @Override
    public int compareTo(Object other) {
        Rule rule = (Rule) other;
        int byPriority = Integer.compare(getPriority(), rule.getPriority());
        return byPriority != 0 ? byPriority : String.valueOf(getName()).compareTo(String.valueOf(rule.getName()));
    }
}
