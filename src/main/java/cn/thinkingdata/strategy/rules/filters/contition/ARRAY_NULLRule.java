package cn.thinkingdata.strategy.rules.filters.contition;

import common.Logger;

import cn.thinkingdata.strategy.rules.annotation.RuleAnnotation;
import cn.thinkingdata.strategy.rules.annotation.ThenAnnotation;
import cn.thinkingdata.strategy.rules.annotation.WhenAnnotation;
import cn.thinkingdata.strategy.rules.api.RuleData;

import org.json.JSONObject;

/**
 * 属性为null
 */
@RuleAnnotation
public class ARRAY_NULLRule extends PropertiesRule {
    public ARRAY_NULLRule(JSONObject json) {
        super(json);
    }

    /**
     * Always false. The null test is done in when instead.
     */
    @Override
    public boolean executeWhen(Object value, RuleData ruleData) {
        return false;
    }

    @WhenAnnotation
    public boolean when(RuleData ruleData) {
        // Matches only when ruleData.get returns null for the column. An empty array is not null.
        // Any exception gives false.
        try {
            Object value = ruleData.get(columnName);

            boolean isMeetCondition = value == null;
            Logger.info("CalcuSymbol：" + symbol + " ColumnName：" + columnName + " Value：" + value + " Ftv:" + ftv.toString() + " Result：" + isMeetCondition);

            return isMeetCondition;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @ThenAnnotation
    public void then(RuleData ruleData) {
    }
}
