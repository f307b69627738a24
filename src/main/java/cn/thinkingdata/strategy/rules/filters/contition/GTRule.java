/*
 * Greater-than condition that compares a numeric property against the first configured ftv value.
 * integer, bigint and double are parsed from strings, and decimal is compared as a BigDecimal.
 * Other column types and an empty ftv list give false, and then takes no action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 大于
 * 支持：integer、bigint、double、decimal
 */
@Lazy
public class GTRule extends PropertiesRule {

    public GTRule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean executeWhen(Object fieldValue, EventContext ctx) {
        // Only ftv.get(0) is used: value "7" with ftv ["5", "9"] gives 7 > 5, which is true, and 9
        // is ignored.
        if (ftv.size() > 0) {
            if ("integer".equals(columnType)) {
                int intValue = Integer.parseInt(fieldValue.toString());
                int intFtv = Integer.parseInt(ftv.get(0).toString());
                return intValue > intFtv;
            } else if ("bigint".equals(columnType)) {
                long longValue = Long.parseLong(fieldValue.toString());
                long logFtv = Long.parseLong(ftv.get(0).toString());
                return longValue > logFtv;
            } else if ("double".equals(columnType)) {
                double doubleValue = Double.parseDouble(fieldValue.toString());
                double doubleFTV = Double.parseDouble(ftv.get(0).toString());
                return doubleValue > doubleFTV;
            } else if ("decimal".equals(columnType)) {
                BigDecimal decimalValue = (BigDecimal) fieldValue;
                double ftvValue = Double.parseDouble(ftv.get(0).toString());
                // BigDecimal.valueOf uses the double's shortest string form, so ftv "2.5" becomes
                // exactly 2.5, and a value of 2.50 is not greater.
                return decimalValue.compareTo(BigDecimal.valueOf(ftvValue)) > 0;
            }
        }
        return false;
    }

    @Then
    public void then(EventContext ctx) {

    }

    @When
    public boolean when(EventContext ctx) {
        return isCondition(ctx);
    }

}
