package cn.thinkingdata.strategy.rules.support.composite;

import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.api.Rule;

/**
 * All of its rules (relation "and"): it holds when it has rules and every one holds; execute
 * runs them all in the order added.
 */
public class UnitRuleGroup extends CompositeRule {

    public UnitRuleGroup() {
        super();
    }

    @Override
    public boolean evaluate(EventContext facts) {
        if (rules.isEmpty()) {
            return false;
        }
        for (Rule rule : rules) {
            if (!rule.evaluate(facts)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute(EventContext facts) {
        for (Rule rule : rules) {
            rule.execute(facts);
        }
    }
}
