package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import cn.thinkingdata.strategy.rules.annotation.RuleAnnotation;
import cn.thinkingdata.strategy.rules.annotation.ThenAnnotation;
import cn.thinkingdata.strategy.rules.annotation.WhenAnnotation;
import cn.thinkingdata.strategy.rules.api.RuleData;

import java.util.List;

import org.json.JSONObject;

@RuleAnnotation
public class ARRAY_INCLUDE_ITEMRule extends PropertiesRule {
    public ARRAY_INCLUDE_ITEMRule(JSONObject json) {
        super(json);
    }

    /**
     * Only array(varchar) columns can match. Every other type returns false.
     */
    @Override
    public boolean executeWhen(Object value, RuleData ruleData) {
        if ("array(varchar)".equals(columnType)) {
            List<String> list = AppUtils.toStringList(value);
            return isArrayVarCondition(list);
        }

        return false;
    }

    /**
     * True when any ftv value, compared as a string, is in targets. An empty ftv never matches.
     */
    public boolean isArrayVarCondition(List<String> targets) {
        for (Object o : ftv) {
            if (targets.contains(o.toString())) {
                return true;
            }
        }

        return false;
    }

    @WhenAnnotation
    public boolean when(RuleData ruleData) {
        return isCondition(ruleData);
    }

    @ThenAnnotation
    public void then(RuleData ruleData) {
    }
}
