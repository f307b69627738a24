/*
 * Tests a timestamp property against a window anchored at the event's own #time rather than the
 * clock. With timeRelative 'range', ftv gives two multiples of a step length chosen by timeUnit,
 * and the window includes both ends. With 'that_day', 'that_week' or 'that_month', the window is
 * the local calendar day, week or month containing #time, and its end is excluded. Any other
 * timeRelative value or ftv size gives false.
 */
package cn.thinkingdata.strategy.rules.filters.contition;

import app.billing.AppUtils;

import android.text.TextUtils;
import android.util.Pair;

import cn.thinkingdata.strategy.rules.annotation.Lazy;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.utils.Clock;

import java.util.Calendar;

import kotlin.reflect.AppStatics;

import org.json.JSONObject;

@Lazy
public class RELATIVE_EVENT_TIMERule extends PropertiesRule {

    public RELATIVE_EVENT_TIMERule(JSONObject ruleJson) {
        super(ruleJson);
    }

    @When
    public boolean when(EventContext ruleData) {
        return this.isCondition(ruleData);
    }


    /**
     * If parsing #time throws, the current clock time becomes the anchor, so the window is then
     * measured from now.
     */
    private long getTargetTimeStamp(EventContext ruleData) {
        try {
            return AppUtils.toTimeMillis(ruleData.getFactValue("#time"), ruleData.getFactValue("#zone_offset"));
        } catch (Exception e) {
            e.printStackTrace();
            return Clock.now();
        }
    }

    /**
     * Each calendar helper returns the window start in milliseconds together with its length in
     * days. executeWhen multiplies that length by 86400000.
     */
    private Pair<Long, Integer> getDayTimeStamp(EventContext ruleData) {
        Calendar calendar = Calendar.getInstance();
        long targetTime = this.getTargetTimeStamp(ruleData);
        calendar.setTimeInMillis(targetTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Pair<Long, Integer> result = new Pair<>(calendar.getTimeInMillis(), 1);

        return result;
    }

    /**
     * Maps the code from AppStatics.timeUnitCode(timeUnit) to a step in milliseconds: 1 gives 86400000, 4 gives
     * 3600000 and 5 gives 60000. Code 0 or any other code gives 0, which shrinks the range window
     * to the single anchor instant.
     */
    private int getMillis() {
        String timeUnit = this.ruleJson.optString("timeUnit");
        int code = AppStatics.timeUnitCode(timeUnit);
        if (code == 0) {
            return 0;
        } else if (code == 1) {
            return 86400 * 1000;
        } else if (code == 4) {
            return 3600 * 1000;
        } else if (code == 5) {
            return 60 * 1000;
        }
        return 0;
    }

    private Pair<Long, Integer> getMonthTimeStamp(EventContext ruleData) {
        Calendar calendar = Calendar.getInstance();
        long targetTime = this.getTargetTimeStamp(ruleData);
        calendar.setTimeInMillis(targetTime);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeStamp = calendar.getTimeInMillis();
        // The length is the month's real number of days, for example 30 or 31, so the window ends
        // at the first midnight of the next month.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        Pair<Long, Integer> result = new Pair<>(timeStamp, dayCount);

        return result;
    }

    private Pair<Long, Integer> getWeekTimeStamp(EventContext ruleData) {
        Calendar calendar = Calendar.getInstance();
        long targetTime = this.getTargetTimeStamp(ruleData);
        calendar.setTimeInMillis(targetTime);
        // DAY_OF_WEEK is 1 for Sunday, so moving back dayOfWeek - 1 days lands on Sunday; a
        // Wednesday (4) moves back 3 days.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, -(dayOfWeek - 1));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Pair<Long, Integer> result = new Pair<>(calendar.getTimeInMillis(), 7);

        return result;
    }

    @Override
    public boolean executeWhen(Object value, EventContext ruleData) {
        if ("timestamp".equals(this.columnType)) {

            long eventTime = AppUtils.toTimeMillis(value.toString(), ruleData.getFactValue("#zone_offset"));

            String timeRange = this.ruleJson.optString("timeRelative");
            if (TextUtils.equals(timeRange, "range")) {
                if (this.ftv.size() == 2) {
                    long targetTimeStamp = this.getTargetTimeStamp(ruleData);
                    int begin = Integer.parseInt(this.ftv.get(0).toString());
                    int end = Integer.parseInt(this.ftv.get(1).toString());
                    // Because mills is a long, begin * mills is computed in long. With a 3600000
                    // ms step and ftv [-2, 0], the window runs from two hours before #time up to
                    // #time itself.
                    long mills = this.getMillis();
                    long beginTime = targetTimeStamp + begin * mills;
                    long endTime = targetTimeStamp + end * mills;
                    return eventTime >= beginTime && eventTime <= endTime;
                }
            } else {

                Pair<Long, Integer> range = null;
                if (TextUtils.equals(timeRange, "that_day")) {

                    range = this.getDayTimeStamp(ruleData);

                } else if (TextUtils.equals(timeRange, "that_week")) {

                    range = this.getWeekTimeStamp(ruleData);

                } else if (TextUtils.equals(timeRange, "that_month")) {

                    range = this.getMonthTimeStamp(ruleData);

                }

                if (range != null) {

                    long beginTime = range.first;
                    // The end is exclusive. A that_day window for an event at 15:00 runs from that
                    // day's 00:00 up to, but not including, the next day's 00:00.
                    long endTime = beginTime + range.second * 86400000L;
                    return eventTime >= beginTime && eventTime < endTime;
                }
            }
        }
        return false;
    }

    @Then
    public void then(EventContext ruleData) {
        // 默认什么都不执行
    }
}
