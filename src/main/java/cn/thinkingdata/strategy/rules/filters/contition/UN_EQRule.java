/*
 * Holds when the property value equals none of the ftv entries, compared as the type named by
 * columnType; when hands off to the inherited isCondition. Each typed branch scans ftv, sets flag
 * at the first equal entry and stops, then returns the negation.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import android.text.TextUtils;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.math.BigDecimal;

import org.json.JSONObject;

@Lazy
public class UN_EQRule extends PropertiesRule {

    public UN_EQRule(JSONObject data) {
        super(data);
    }


    @Override
    public boolean executeWhen(Object value, EventContext factBundle) {
        // An unknown column type skips every branch and gives false, but an empty ftv under a
        // known type gives true, because nothing can match.
        if ("varchar".equals(columnType)) {
            String lValue = value.toString();
            boolean flag = false;
            for (Object rValue : ftv) {
                // A match ends the scan, so "a" against ["b", "a"] sets flag at the second entry
                // and the rule fails.
                if (TextUtils.equals(lValue, rValue.toString())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return true;
        } else if ("integer".equals(columnType)) {
            int lValue = Integer.parseInt(value.toString());
            boolean flag = false;
            for (Object rValue : ftv) {
                // Each entry the scan reaches is parsed as an int, so an entry that is not an
                // integer makes parseInt throw.
                if (lValue == Integer.parseInt(rValue.toString())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return true;
        } else if ("bigint".equals(columnType)) {
            long lValue = Long.parseLong(value.toString());
            boolean flag = false;
            for (Object rValue : ftv) {
                if (lValue == Long.parseLong(rValue.toString())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return true;
        } else if ("double".equals(columnType)) {
            double lValue = Double.parseDouble(value.toString());
            boolean flag = false;
            for (Object rValue : ftv) {
                // Entries are compared after parsing, so an entry of "1" equals a value of 1.0.
                if (lValue == Double.parseDouble(rValue.toString())) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return true;
        } else if ("decimal".equals(columnType)) {
            // value must already be a BigDecimal; compareTo ignores scale, so 2.50 equals an entry
            // of "2.5".
            BigDecimal lValue = (BigDecimal) value;
            boolean flag = false;
            for (Object rValue : ftv) {
                if (lValue.compareTo(BigDecimal.valueOf(Double.parseDouble(rValue.toString()))) == 0) {
                    flag = true;
                    break;
                }
            }
            if (!flag) return true;
        }
        return false;
    }

    @When
    public boolean when(EventContext e) {
        return isCondition(e);
    }

    @Then
    public void then(EventContext e) {
    }
}
