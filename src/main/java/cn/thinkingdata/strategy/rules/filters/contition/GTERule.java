/*
 * Checks that a property is at least the first ftv value, parsing both sides by column type.
 * Integer, bigint and double are parsed from their string forms; decimal needs the value to be a
 * BigDecimal already; timestamp compares milliseconds. Other column types and an empty ftv never
 * match.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import cn.thinkingdata.core.utils.TimeUtil;
import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * >=指定值
 */
@Lazy
public class GTERule extends PropertiesRule {
    private final double zoneOffset;

    public GTERule(JSONObject json, double zoneOffset) {
        super(json);
        this.zoneOffset = zoneOffset;
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        if (ftv.size() > 0) {
            if ("integer".equals(columnType)) {
                // For example value "7" against ftv "5" gives 7 >= 5, a match.
                return Integer.parseInt(value.toString()) >= Integer.parseInt(ftv.get(0).toString());
            } else if ("bigint".equals(columnType)) {
                return Long.parseLong(value.toString()) >= Long.parseLong(ftv.get(0).toString());
            } else if ("double".equals(columnType)) {
                return Double.parseDouble(value.toString()) >= Double.parseDouble(ftv.get(0).toString());
            } else if ("decimal".equals(columnType)) {
                // The threshold passes through a double before becoming a BigDecimal.
                return ((BigDecimal) value).compareTo(BigDecimal.valueOf(Double.parseDouble(ftv.get(0).toString()))) >= 0;
            } else if ("timestamp".equals(columnType)) {
                // The event time uses the event's #zone_offset fact while the threshold, read as
                // "yyyy-MM-dd HH:mm:ss", uses the rule's zoneOffset.
                long time = AppUtils.toTimeMillis(value.toString(), ruleData.getFactValue("#zone_offset"));
                long target = TimeUtil.getFormatDate(ftv.get(0).toString(), "yyyy-MM-dd HH:mm:ss", zoneOffset).getTime();
                // A time of 0 on either side is treated as unparsed and fails the check.
                if (time != 0 && target != 0 && time >= target) {
                    return true;
                }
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
