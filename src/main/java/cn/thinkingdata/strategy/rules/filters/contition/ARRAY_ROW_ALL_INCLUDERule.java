/*
 * Checks that every row of an array_row event satisfies a nested composite rule.
 * isRowTypeCondition overrides the inherited hook and tags each row with the zone offset fact
 * before evaluating it. The when method hands off to the inherited isCondition, and then takes no
 * action.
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
 * 所有行数据是否满足条件
 */
@Lazy

public class ARRAY_ROW_ALL_INCLUDERule extends ARRAY_ROW_EXIST_INCLUDERule {


    public ARRAY_ROW_ALL_INCLUDERule(JSONObject jsonObject, double zoneOffset) {
        super(jsonObject, zoneOffset);
    }


    /**
     * 在 有 array_row 的事件中 是否每一行都满足条件
     */
    @Override
    public boolean isRowTypeCondition(CompositeRule rule, List<EventContext> rows, Object zoneOffset) {
        // A missing nested rule counts as no match rather than as an empty pass.
        if (null == rule) {
            return false;
        }

        // Starts true, so an empty row list passes. Rows [pass, fail, pass] give false after the
        // second row, and the third row is neither tagged nor evaluated.
        boolean result = true;

        for (EventContext row : rows) {
            row.putFact("#zone_offset", zoneOffset);
            if (!rule.evaluate(row)) {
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
