/*
 * Tests one element of a string-array property, picked by position, against a nested condition.
 * ftv must hold exactly three entries: the position, an operator symbol, and a JSON array text of
 * values. The element is placed in a new context under a fixed column name, and a varchar rule
 * built by RuleFactory from the symbol and values is evaluated on it.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.filters.factory.RuleFactory;
import cn.thinkingdata.strategy.rules.support.composite.UnitRuleGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Lazy
public class ARRAY_ITEM_POSRule extends PropertiesRule {
    /**
     * The column name under which the picked element is stored and that the built rule reads.
     */
    private static final String ARRAY_COLUM_NAME = "array_column_name";
    private final double zoneOffset;

    public ARRAY_ITEM_POSRule(JSONObject json, double zoneOffset) {
        super(json);
        this.zoneOffset = zoneOffset;
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        if ("array(varchar)".equals(columnType) && ftv.size() == 3) {
            int pos = Integer.parseInt(ftv.get(0).toString());
            if (pos == 0) {
                // 不存在索引为0，无法往array_item中put
                return false;
            }

            ArrayList<String> list = AppUtils.toStringList(value);
            // The position counts from one at the front and from minus one at the back, so its
            // absolute value may not exceed the array size.
            if (list.size() < Math.abs(pos)) {
                return false;
            }

            // For example with four elements, position 2 reads index 1 and position -1 reads index
            // 4 - 1 = 3, the last element.
            String targetValue = pos >= 1 ? list.get(pos - 1) : list.get(list.size() + pos);
            EventContext currentData = new EventContext();
            currentData.putFact(ARRAY_COLUM_NAME, targetValue);

            String symbol = (String) ftv.get(1);

            // Unparsable value text leaves ftvArray null and the rule fails.
            JSONArray ftvArray = null;
            try {
                ftvArray = new JSONArray((String) ftv.get(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ftvArray == null) {
                return false;
            }

            JSONObject ruleJson = null;
            JSONObject json = new JSONObject();
            try {
                json.put("calcuSymbol", symbol);
                json.put("columnName", ARRAY_COLUM_NAME);
                json.put("columnType", "varchar");
                json.put("ftv", ftvArray);
                ruleJson = json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ruleJson == null) {
                return false;
            }

            // A null result means the factory built no rule for this symbol, so the element cannot
            // be tested.
            Object rule = RuleFactory.createFilterRule(ruleJson, zoneOffset);
            if (rule == null) {
                return false;
            }

            UnitRuleGroup ruleGroup = new UnitRuleGroup();
            ruleGroup.addRule(rule);
            // The new context holds only the picked element, not the facts of the original event.
            return ruleGroup.evaluate(currentData);
        }

        return false;
    }

    @When
    public boolean when(EventContext ruleData) {
        return isCondition(ruleData);
    }

    @Then
    public void then(EventContext ruleData) {
    }
}
