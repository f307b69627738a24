package cn.thinkingdata.strategy.rules.support.composite;

import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.api.Rule;

/**
 * Any of its rules (relation "or"): it holds when one of them holds, the first in the order added;
 * execute runs only that one.
 */
public class ActivationRuleGroup extends CompositeRule {

    private Rule selected;

    public ActivationRuleGroup() {
        super();
    }

    @Override
    public boolean evaluate(EventContext facts) {
        selected = null;
        for (Rule rule : rules) {
            if (rule.evaluate(facts)) {
                selected = rule;
                return true;
            }
        }
        return false;
    }

    @Override
    public void execute(EventContext facts) {
        if (selected != null) {
            selected.execute(facts);
        }
    }
}
