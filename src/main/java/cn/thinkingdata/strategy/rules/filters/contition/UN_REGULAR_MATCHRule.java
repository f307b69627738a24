/*
 * Holds when the first ftv entry, used as a case-insensitive regular expression, is found nowhere
 * in a varchar property value; when hands off to the inherited isCondition.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.util.regex.Pattern;

import org.json.JSONObject;

@Lazy
public class UN_REGULAR_MATCHRule extends PropertiesRule {
    public UN_REGULAR_MATCHRule(JSONObject data) {
        super(data);
    }

    @Override
    public boolean executeWhen(Object value, EventContext factBundle) {
        if (ftv.size() > 0 && "varchar".equals(columnType)) {
            String temp = value.toString();
            return !Pattern.compile(ftv.get(0).toString(), Pattern.CASE_INSENSITIVE).matcher(temp).find();
        }
        // An empty ftv or a non-varchar type gives false here too, so this rule and
        // REGULAR_MATCHRule can both be false for the same value.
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
