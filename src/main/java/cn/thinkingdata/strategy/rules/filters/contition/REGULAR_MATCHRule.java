/*
 * Searches a varchar property value for the first ftv entry, used as a case-insensitive regular
 * expression; when routes through the inherited isCondition.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.util.regex.Pattern;

import org.json.JSONObject;

@Lazy
public class REGULAR_MATCHRule extends PropertiesRule {
    public REGULAR_MATCHRule(JSONObject data) {
        super(data);
    }


    @Override
    public boolean executeWhen(Object value, EventContext factBundle) {
        if (ftv.size() > 0 && "varchar".equals(columnType)) {
            String temp = value.toString();
            // find looks anywhere in the text, so the pattern "abc" is found in "xABCy"; the
            // pattern is compiled again on each call.
            return Pattern.compile(ftv.get(0).toString(), Pattern.CASE_INSENSITIVE).matcher(temp).find();
        }
        // Other column types, or an empty ftv, give false.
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
