/*
 * Holds when a varchar property value contains none of the ftv entries as a substring; when hands
 * off to the inherited isCondition.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

@Lazy
public class UN_INCLUDERule extends PropertiesRule {
    public UN_INCLUDERule(JSONObject data) {
        super(data);
    }

    @Override
    public boolean executeWhen(Object value, EventContext factBundle) {
        if ("varchar".equals(columnType)) {
            String temp = value.toString();
            boolean flag = false;
            for (Object key : ftv) {
                // contains is case-sensitive, so "Hello" against ["hell", "lo"] finds "lo" and the
                // rule fails.
                if (temp.contains(key.toString())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return true;
        }
        // Non-varchar types give false; an empty ftv under varchar gives true.
        return false;
    }

    @When
    public boolean when(EventContext e) {
        return isCondition(e);
    }

    @Then
    public void then(EventContext e) {
    }
}
