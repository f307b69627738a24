/*
 * Base class for condition rules built from a JSON description. The constructor reads the column
 * name, column type, comparison symbol and an ftv list of operand values. isCondition looks the
 * column up in the EventContext, hands the value to the subclass's executeWhen and logs the outcome.
 * Subclasses supply only executeWhen; a missing column is settled here without calling them.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.common.AbstractJsonDecoder;

import cn.thinkingdata.strategy.rules.api.EventContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 条件规则：若满足条件则执行
 * */
public abstract class PropertiesRule {

    protected JSONObject ruleJson;

    protected String columnName;
    protected String columnType;
    protected String symbol;

    /**
     * Operands for the comparison, in the JSON array's order. The list is empty rather than null
     * when the JSON has no ftv array, so subclasses can test size() directly.
     */
    protected List<Object> ftv;

    public PropertiesRule(JSONObject ruleJson) {
        try {

            // A null JSON is replaced by an empty object, so every field below falls back to
            // optString's default instead of throwing NullPointerException.
            if (ruleJson == null) {
                this.ruleJson = new JSONObject();
            } else {
                this.ruleJson = ruleJson;
            }
            this.columnName = this.ruleJson.optString("columnName");
            this.columnType = this.ruleJson.optString("columnType");
            this.symbol = this.ruleJson.optString("calcuSymbol");
            this.ftv = new ArrayList<>();
            JSONArray jsonArray = this.ruleJson.optJSONArray("ftv");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.get(i) != null) {
                        this.ftv.add(jsonArray.get(i));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 判断要执行的时机
     * */
    public abstract boolean executeWhen(Object value, EventContext ruleData);

    /*
     * 获取事件触发的条件
     * 然后根据具体的触发条件，判断是否执行事件
     * */
    public boolean isCondition(EventContext ruleData) {
        try {
            // Any exception from the lookup or from executeWhen, such as a value that fails to
            // parse, is caught below and makes the condition false.
            Object value = ruleData.getFactValue(this.columnName);

            // A missing value is never passed to executeWhen. The condition then passes only if
            // the column name contains '#': a null value for '#x' passes, while a null value for
            // 'level' fails.
            if (value == null) {

                boolean isPreset = this.isPresetProperties(this.columnName);

                AbstractJsonDecoder.Companion.logInfo("CalcuSymbol：" + this.symbol
                        + " Value is null and ColumnName：" + this.columnName
                        + " is Preset: "
                        + isPreset);

                return isPreset;
            }

            boolean result = executeWhen(value, ruleData);

            AbstractJsonDecoder.Companion.logInfo("CalcuSymbol：" + this.symbol
                    + " ColumnName：" + this.columnName
                    + " Value：" + value
                    + " Ftv:" + this.ftv.toString()
                    + " Result：" + result
            );

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPresetProperties(String columnName) {
        return columnName != null && columnName.contains("#");
    }

}
