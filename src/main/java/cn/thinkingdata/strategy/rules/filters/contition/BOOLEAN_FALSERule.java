/*
 * Passes a property whose column is typed boolean and whose value reads as false. Columns of any
 * other type never match, and then takes no action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

/**
 * boolean 为FALSE
 */
@Lazy
public class BOOLEAN_FALSERule extends PropertiesRule {


    public BOOLEAN_FALSERule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean executeWhen(Object value, EventContext ctx) {
        if ("boolean".equals(columnType)) {
            // parseBoolean yields true only for "true" in any letter case, so values such as "0",
            // "no" or "FALSE" all read as false and make the rule pass.
            boolean eventBool = Boolean.parseBoolean(value.toString());
            return !eventBool;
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
