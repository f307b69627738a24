/*
 * Checks that no row of an array_row event satisfies a nested composite rule, the inverse of the
 * all-rows check it inherits from. Each row gets the zone offset fact before evaluation. The when
 * method delegates to the inherited isCondition, and then takes no action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule;

import java.util.List;

import org.json.JSONObject;

/**
 * array_row 中没有任何一行满足条件
 */
@Lazy

public class ARRAY_ROW_NONE_EXISTRule extends ARRAY_ROW_EXIST_INCLUDERule {

    public ARRAY_ROW_NONE_EXISTRule(JSONObject jsonObject, double zoneOffset) {
        super(jsonObject, zoneOffset);
    }

    /**
     * 是否没有任何一行满足条件
     */
    @Override
    public boolean isRowTypeCondition(CompositeRule rule, List<EventContext> rows, Object zoneOffset) {
        // A null rule yields false, so a missing nested rule never passes as "no rows match".
        if (null == rule) {
            return false;
        }

        // True unless some row matches, so an empty list gives true. The first matching row ends
        // the loop, and later rows never receive the zone offset fact.
        boolean result = true;

        for (EventContext row : rows) {
            row.putFact("#zone_offset", zoneOffset);
            if (rule.evaluate(row)) {
                result = false;
                break;
            }
        }

        return result;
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
