/*
 * Equality condition that passes when the property value equals any one of the configured ftv
 * values. The column type picks how both sides are parsed and compared: text types as strings,
 * integer and bigint as parsed whole numbers, double as parsed doubles, decimal by BigDecimal
 * value, and boolean through parseBoolean. Unknown column types give false, and then takes no
 * action.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import android.text.TextUtils;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 等于类型
 */
@Lazy
public class EQRule extends PropertiesRule {

    public EQRule(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public boolean executeWhen(Object fieldValue, EventContext ctx) {
        // timestamp and array(varchar) are handled like varchar, so they match only on identical
        // string forms, with no time or element parsing.
        if ("varchar".equals(columnType) || "timestamp".equals(columnType) || "array(varchar)".equals(columnType)) {
            String strValue = fieldValue.toString();
            for (Object ftvValue : ftv) {
                String strFtv = ftvValue.toString();
                if (TextUtils.equals(strValue, strFtv)) {
                    return true;
                }
            }

        } else if ("integer".equals(columnType)) {
            // Both sides are parsed from their string form. Text that is not a whole number within
            // int range throws NumberFormatException instead of returning false.
            int intValue = Integer.parseInt(fieldValue.toString());
            for (Object ftvValue : ftv) {
                int intFtv = Integer.parseInt(ftvValue.toString());
                if (intValue == intFtv) {
                    return true;
                }
            }
        } else if ("bigint".equals(columnType)) {
            long intValue = Long.parseLong(fieldValue.toString());
            for (Object ftvValue : ftv) {
                long intFtv = Long.parseLong(ftvValue.toString());
                if (intValue == intFtv) {
                    return true;
                }
            }
        } else if ("double".equals(columnType)) {
            double doubleValue = Double.parseDouble(fieldValue.toString());
            for (Object ftvValue : ftv) {
                double doubleFtv = Double.parseDouble(ftvValue.toString());
                // Exact double equality: value "0.1" matches ftv "0.1" because both parse to the
                // same double.
                if (doubleValue == doubleFtv) {
                    return true;
                }
            }
        } else if ("decimal".equals(columnType)) {
            // The value is cast, so this branch needs a BigDecimal. compareTo ignores scale, so
            // 1.50 equals ftv "1.5".
            BigDecimal decimalValue = (BigDecimal) fieldValue;
            for (Object ftvValue : ftv) {
                double doubleFtv = Double.parseDouble(ftvValue.toString());
                if (decimalValue.compareTo(BigDecimal.valueOf(doubleFtv)) == 0) {
                    return true;
                }
            }
        } else if ("boolean".equals(columnType)) {
            // Any text other than "true" reads as false, so a value "yes" equals ftv "false".
            boolean booleanValue = Boolean.parseBoolean(fieldValue.toString());
            for (Object ftvValue : ftv) {
                boolean booleanFtv = Boolean.parseBoolean(ftvValue.toString());
                if (booleanValue == booleanFtv) {
                    return true;
                }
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
