/*
 * Condition rule whose executeWhen accepts any value it is given, so whether it holds rests wholly
 * on the inherited isCondition that when calls.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

@Lazy
public class NOT_NULLRule extends PropertiesRule {
    public NOT_NULLRule(JSONObject data) {
        super(data);
    }

    @Override
    public boolean executeWhen(Object value, EventContext factBundle) {
        // 只要属性有值，条件即成立
        return true;
    }

    @When
    public boolean when(EventContext e) {
        return isCondition(e);
    }

    @Then
    public void then(EventContext e) {
    }
}
