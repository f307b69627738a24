/*
 * Matches when at least one row of an array-of-objects property satisfies a nested group of
 * filters. Each row becomes its own event context, the filters in the rule's filts groups are
 * combined into one composite rule using the rule's relation, and the rule is tried against each
 * row until one passes.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.support.composite.CompositeRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//行属性存在，并且在属性值内
@Lazy
public class ARRAY_ROW_EXIST_INCLUDERule extends PropertiesRule {
    private final double zoneOffset;

    public ARRAY_ROW_EXIST_INCLUDERule(JSONObject object, double zoneOffset) {
        super(object);
        this.zoneOffset = zoneOffset;
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        if ("array_row".equals(columnType)) {
            // Rows may arrive as a JSONArray, a List, a JSONObject array or a single JSONObject;
            // elements that are not JSONObjects or are null are skipped, and any other value
            // leaves no rows, which gives false.
            List<EventContext> list = new ArrayList<>();
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    Object object = array.opt(i);
                    if (object instanceof JSONObject) {
                        list.add(AppUtils.parseEventJson((JSONObject) object));
                    }
                }
            } else if (value instanceof List) {
                List values = (List) value;
                for (Object object : values) {
                    if (object instanceof JSONObject) {
                        list.add(AppUtils.parseEventJson((JSONObject) object));
                    }
                }
            } else if (value instanceof JSONObject[]) {
                JSONObject[] values = (JSONObject[]) value;
                for (JSONObject object : values) {
                    if (object != null) {
                        list.add(AppUtils.parseEventJson(object));
                    }
                }
            } else if (value instanceof JSONObject) {
                list.add(AppUtils.parseEventJson((JSONObject) value));
            }

            // Filters sit two levels down: each entry of filts is a group whose own filts list
            // holds the conditions.
            JSONArray array = ruleJson.optJSONArray("filts");
            if (array != null) {
                try {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                JSONArray jsonArray = object.optJSONArray("filts");
                                if (jsonArray == null || jsonArray.length() <= 0) {
                                    continue;
                                }
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject filt = jsonArray.optJSONObject(j);
                                    if (filt == null) {
                                        continue;
                                    }
                                    String columnName = filt.optString("columnName");
                                    // A name with one dot loses its prefix, so "items.price"
                                    // becomes "price" and the filter reads the field inside a row;
                                    // names with more dots stay as they are. The change is written
                                    // into ruleJson, so later calls find the names already
                                    // shortened.
                                    if (columnName.contains(".")) {
                                        String[] columns = columnName.split("\\.");
                                        if (columns.length == 2) {
                                            filt.put("columnName", columns[1]);
                                        }
                                    }
                                }
                            }
                        }
                        int relation = ruleJson.optInt("relation");
                        // Each row is checked with the outer event's #zone_offset; an empty filts
                        // array or any exception gives false.
                        return isRowTypeCondition(AppUtils.buildCompositeRule(relation, array, zoneOffset), list, ruleData.getFactValue("#zone_offset"));
                    }
                } catch (Exception ignored) {
                }

            }
        }

        return false;
    }

    public boolean isRowTypeCondition(CompositeRule compositeRule, List<EventContext> targetValues, Object zoneOffset) {
        // No composite rule means nothing to test, so no row can match.
        if (compositeRule == null) {
            return false;
        }

        for (EventContext data : targetValues) {
            // The zone offset fact is written into every row context before evaluation,
            // overwriting any value the row held.
            data.putFact("#zone_offset", zoneOffset);
            if (compositeRule.evaluate(data)) {
                return true;
            }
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
