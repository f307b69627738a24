/*
 * Matches only when the event has no value for the column: when reads the fact directly and
 * returns true if it is null. Exceptions are printed and yield false.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import common.Logger;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import org.json.JSONObject;

/**
 * 属性为null
 */
@Lazy
public class NULLRule extends PropertiesRule {
    public NULLRule(JSONObject json) {
        super(json);
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        return false;
    }

    @When
    public boolean when(EventContext ruleData) {
        try {
            Object value = ruleData.getFactValue(columnName);

            boolean isMeetCondition = value == null;
            Logger.info("CalcuSymbol：" + symbol + " ColumnName：" + columnName + " Value：" + value + " Ftv:" + ftv.toString() + " Result：" + isMeetCondition);

            return isMeetCondition;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Then
    public void then(EventContext ruleData) {
    }
}
