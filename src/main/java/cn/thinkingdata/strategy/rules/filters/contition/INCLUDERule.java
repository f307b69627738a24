/*
 * Substring condition for varchar properties: passes when the value contains any configured ftv
 * text. It gives false for every other column type, and then takes no action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

/**
 * 包含
 * 支持：只支持varchar
 */
@Lazy
public class INCLUDERule extends PropertiesRule {

    public INCLUDERule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean executeWhen(Object fieldValue, EventContext ctx) {
        if ("varchar".equals(columnType)) {
            String strValue = fieldValue.toString();
            for (Object ftvValue : ftv) {
                String strFtv = ftvValue.toString();
                // Case-sensitive match against each ftv entry in turn: value "order_paid" with ftv
                // ["pay", "paid"] fails on "pay" and passes on "paid".
                if (strValue.contains(strFtv)) {
                    return true;
                }
            }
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
