/*
 * Matches when a string-array property holds at least one of the configured ftv values, comparing
 * each value's string form with the array elements. Any other column type never matches.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.util.List;

import org.json.JSONObject;

@Lazy
public class ARRAY_INCLUDE_ITEMRule extends PropertiesRule {
    public ARRAY_INCLUDE_ITEMRule(JSONObject json) {
        super(json);
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        if ("array(varchar)".equals(columnType)) {
            List<String> list = AppUtils.toStringList(value);
            return isArrayVarCondition(list);
        }

        return false;
    }

    public boolean isArrayVarCondition(List<String> targets) {
        // Returns on the first ftv value found in the array; an empty ftv or an empty array gives
        // false.
        for (Object o : ftv) {
            if (targets.contains(o.toString())) {
                return true;
            }
        }

        return false;
    }

    @When
    public boolean when(EventContext ruleData) {
        return isCondition(ruleData);
    }

    @Then
    public void then(EventContext ruleData) {
    }
}
