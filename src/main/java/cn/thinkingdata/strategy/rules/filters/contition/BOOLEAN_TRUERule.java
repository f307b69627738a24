/*
 * Passes a property whose column is typed boolean and whose value reads as true. Any other column
 * type gives false, and then takes no action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

/**
 * boolean 为TRUE
 */
@Lazy
public class BOOLEAN_TRUERule extends PropertiesRule {


    public BOOLEAN_TRUERule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean executeWhen(Object value, EventContext ctx) {
        // Only the text "true", in any letter case, matches; values such as "1" or "yes" give
        // false.
        if ("boolean".equals(columnType)) {
            //字段为 boolean 类型
            return Boolean.parseBoolean(value.toString());
        }
        return false;
    }

    @Then
    public void then(EventContext ctx) {

    }

    @When
    public boolean when(EventContext ctx) {
        return isCondition(ctx);
    }

}
