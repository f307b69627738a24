/*
 * Tests whether a property value is strictly below the first entry of the inherited ftv list, with
 * both sides read as the type named by columnType. when hands off to the inherited isCondition,
 * and then does nothing.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.math.BigDecimal;

import org.json.JSONObject;

@Lazy
public class LTRule extends PropertiesRule {

    public LTRule(JSONObject data) {
        super(data);
    }

    @Override
    public boolean executeWhen(Object value, EventContext factBundle) {
        // An empty ftv makes the rule false without reading value.
        if (ftv.size() > 0) {
            if ("integer".equals(columnType)) {
                // Both sides are parsed from their string form, so a value of "3" against an entry
                // of "5" gives 3 < 5 and true.
                int lValue = Integer.parseInt(value.toString());
                int rValue = Integer.parseInt(ftv.get(0).toString());
                if (lValue < rValue) {
                    return true;
                }
            } else if ("bigint".equals(columnType)) {
                long lValue = Long.parseLong(value.toString());
                long rValue = Long.parseLong(ftv.get(0).toString());
                if (lValue < rValue) {
                    return true;
                }
            } else if ("double".equals(columnType)) {
                double lValue = Double.parseDouble(value.toString());
                double rValue = Double.parseDouble(ftv.get(0).toString());
                if (lValue < rValue) {
                    return true;
                }
            } else if ("decimal".equals(columnType)) {
                // Only this branch needs value to already be a BigDecimal; the threshold passes
                // through a double before BigDecimal.valueOf.
                if (((BigDecimal) value).compareTo(BigDecimal.valueOf(Double.parseDouble(ftv.get(0).toString()))) < 0) {
                    return true;
                }
            }
        }
        // Any other column type, such as varchar, falls through to false.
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
