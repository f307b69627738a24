/*
 * Tests a timestamp property against whole-day offsets counted from local midnight of the current
 * day. One ftv entry means the event falls on or before the midnight N days back. Two entries mean
 * a half-open window of whole days. The clock comes from Clock.now,
 * truncated with the default Calendar.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.utils.Clock;

import java.util.Calendar;

import org.json.JSONObject;

@Lazy
public class RELATIVE_CURRENT_TIMERule extends PropertiesRule {

    public RELATIVE_CURRENT_TIMERule(JSONObject ruleJson) {
        super(ruleJson);
    }

    @When
    public boolean when(EventContext ruleData) {
        return this.isCondition(ruleData);
    }

    /**
     * Truncates the current time to 00:00:00.000 in the time zone of Calendar.getInstance.
     */
    private long getTargetTimeStamp(EventContext ruleData) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(Clock.now());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        if ("timestamp".equals(this.columnType)) {
            long eventTime = AppUtils.toTimeMillis(value.toString(), ruleData.getFactValue("#zone_offset"));
            long targetTimeStamp = this.getTargetTimeStamp(ruleData);
            if (this.ftv.size() == 1) {
                int distance = Integer.parseInt(this.ftv.get(0).toString());
                // With distance 3, targetTime is midnight three days ago, and any event at or
                // before that instant matches.
                long targetTime = targetTimeStamp - distance * 86400000L;
                return eventTime <= targetTime;
            } else if (this.ftv.size() == 2) {
                int begin = Integer.parseInt(this.ftv.get(0).toString());
                int end = Integer.parseInt(this.ftv.get(1).toString());

                long beginTime = targetTimeStamp + begin * 86400000L;
                // The end + 1 makes the last day fully included. With begin -2 and end 0, the
                // window runs from midnight two days ago up to, but not including, tomorrow's
                // midnight.
                long endTime = targetTimeStamp + (end + 1) * 86400000L;
                return eventTime >= beginTime && eventTime < endTime;
            }
        }
        return false;
    }

    @Then
    public void then(EventContext ruleData) {
        // 默认什么都不执行
    }

}
