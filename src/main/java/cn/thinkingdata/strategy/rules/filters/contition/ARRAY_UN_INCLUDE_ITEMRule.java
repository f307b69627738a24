/*
 * Array condition that passes when the event array holds none of the configured ftv values,
 * overriding the inherited array check with its negation; then takes no action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.util.List;

import org.json.JSONObject;

/**
 * 数组中是否不包含,可选值， 任意没有
 */
@Lazy

public class ARRAY_UN_INCLUDE_ITEMRule extends ARRAY_INCLUDE_ITEMRule {

    public ARRAY_UN_INCLUDE_ITEMRule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean isArrayVarCondition(List<String> value) {
        // Values are compared by string form, so ftv entry 1 excludes array item "1". With array
        // ["a","b"], ftv ["c"] gives true and ftv ["b"] gives false. An empty ftv returns true.
        for (Object ftvValue : ftv) {
            //value 是否包含 任意 可选值
            if (value.contains(ftvValue.toString())) {
                return false;
            }
        }
        return true;
    }

    @Then
    @Override
    public void then(EventContext ctx) {

    }

    @When
    @Override
    public boolean when(EventContext ctx) {
        return isCondition(ctx);
    }

}
