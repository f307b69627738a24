/*
 * Condition rule for non-empty arrays whose own value test accepts everything: executeWhen returns
 * true for any value it is given, so the result of when rests wholly on the inherited isCondition,
 * and then does nothing on a match.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

/**
 * 数组非空
 */
@Lazy
public class ARRAY_NON_NULLRule extends PropertiesRule {


    public ARRAY_NON_NULLRule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean executeWhen(Object fieldValue, EventContext ctx) {
        return true;
    }

    @Then
    public void then(EventContext ctx) {

    }

    @When
    public boolean when(EventContext ctx) {
        return isCondition(ctx);
    }

}
