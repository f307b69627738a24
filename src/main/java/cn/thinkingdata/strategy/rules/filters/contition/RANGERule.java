/*
 * Checks whether a property value lies within an inclusive range given by the first two ftv
 * entries, parsing value and bounds according to columnType. For timestamps, the bounds are read
 * with the zone offset given at construction, while the event value uses the EventContext's
 * #zone_offset. when delegates to the inherited isCondition, which calls executeWhen; then does
 * nothing.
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

@Lazy
public class RANGERule extends PropertiesRule {

    /**
     * Offset passed to TimeUtil.getFormatDate when parsing the ftv bounds. It is kept apart from
     * the event's own #zone_offset.
     */
    private final double zoneOffset;

    public RANGERule(JSONObject ruleJson, double zoneOffset) {
        super(ruleJson);
        this.zoneOffset = zoneOffset;
    }

    @When
    public boolean when(EventContext ruleData) {
        return this.isCondition(ruleData);
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {

        // Fewer than two ftv entries, or a columnType not listed below, yields false, and entries
        // past the second are ignored. Both bounds are inclusive: with integer type and ftv [1,
        // 10], the values 1 and 10 pass and 11 fails.
        if (this.ftv.size() >= 2) {
            if ("integer".equals(this.columnType)) {
                int val = Integer.parseInt(value.toString());
                int min = Integer.parseInt(this.ftv.get(0).toString());
                int max = Integer.parseInt(this.ftv.get(1).toString());
                return val >= min && val <= max;
            } else if ("bigint".equals(this.columnType)) {
                long val = Long.parseLong(value.toString());
                long min = Long.parseLong(this.ftv.get(0).toString());
                long max = Long.parseLong(this.ftv.get(1).toString());
                return val >= min && val <= max;
            } else if ("double".equals(this.columnType)) {
                double val = Double.parseDouble(value.toString());
                double min = Double.parseDouble(this.ftv.get(0).toString());
                double max = Double.parseDouble(this.ftv.get(1).toString());
                return val >= min && val <= max;

            } else if ("decimal".equals(this.columnType)) {
                // The event value must already be a BigDecimal, or the cast throws and isCondition
                // returns false. Each bound passes through double first, so 0.1 becomes
                // BigDecimal.valueOf(0.1).
                BigDecimal val = (BigDecimal) value;
                BigDecimal min = BigDecimal.valueOf(Double.parseDouble(this.ftv.get(0).toString()));
                BigDecimal max = BigDecimal.valueOf(Double.parseDouble(this.ftv.get(1).toString()));
                return val.compareTo(min) >= 0 && val.compareTo(max) <= 0;

            } else if ("timestamp".equals(this.columnType)) {
                // Bounds are parsed as yyyy-MM-dd HH:mm:ss text. A result of 0 milliseconds from
                // any of the three parses makes the check fail before any comparison.
                long eventTime = AppUtils.toTimeMillis(value.toString(), ruleData.getFactValue("#zone_offset"));

                long min = TimeUtil.getFormatDate(this.ftv.get(0).toString(),
                        "yyyy-MM-dd HH:mm:ss", this.zoneOffset).getTime();

                long max = TimeUtil.getFormatDate(this.ftv.get(1).toString(),
                        "yyyy-MM-dd HH:mm:ss", this.zoneOffset).getTime();
                if (eventTime == 0 || min == 0 || max == 0) {
                    return false;
                }

                return eventTime >= min && eventTime <= max;
            }
        }
        return false;
    }

    @Then
    public void then(EventContext ruleData) {
        // 默认什么都不执行
    }
}
