/*
 * Monthly cycles for Period's cycle range: a cycle starts at local midnight on the first of
 * startTime's month, fires at 00:00 of day startDay, and spans count calendar months.
 * getPeriodStart records that year and month as a cursor, and each getDaysPerCycle call sums the
 * next count months and advances it, so repeated calls walk consecutive months.
 */
package cn.thinkingdata.strategy.core.period;

import androidx.recyclerview.widget.TimeWindow;

import java.util.Calendar;

/**
 * 按月周期触发类
 */
public final class MonthPeriod extends Period {

    /**
     * 周期起始时刻的年月，在 {@link #getPeriodStart()} 中确定，在 {@link #getDaysPerCycle()} 中逐月推进
     */
    public int year;
    public int month;

    /**
     *
     * @param config   周期配置
     */
    public MonthPeriod(PeriodConfig config, TimeWindow rule) {
        super(config, rule);

        // 设置第几天起
        if (rule.count < 1) {
            rule.count = 1;
        }
        if (rule.startDay < 1) {
            rule.startDay = 1;
        }
        // startDay ends in 1..28, a day every month has; 31 becomes 28, which getStartDayOffset
        // turns into 27 days.
        if (rule.startDay >= 28) {
            rule.startDay = 28;
        }


        rule.startHour = 0;
        rule.startMinute = 0;
    }

    /**
     * 获取每个周期的总天数
     */
    @Override
    public final int getDaysPerCycle() {
        // Relies on year and month set by getPeriodStart, and moves them forward config.count months
        // per call. For example, config.count 2 from January 2024 gives 31 + 29 = 60.
        int cycleCount = config.count;

        int dayCount = 0;
        for (int index = 0; index < cycleCount; index++) {

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, 1);

            month += 1;
            if (month > 12) {
                month = 1;
                year += 1;
            }

            // getActualMaximum gives the length of the month set above; count 2 from December 2023
            // sums 31 + 31 = 62 and leaves the cursor at February 2024.
            dayCount += calendar.getActualMaximum(Calendar.DATE);
        }
        return dayCount;
    }

    /**
     * 一个子周期偏移几天触发
     */
    @Override
    public final int getStartDayOffset() {
        return config.startDay - 1;
    }

    /**
     * 获取周期起始时刻
     */
    @Override
    public final long getPeriodStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        calendar.set(Calendar.DATE, 1);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, so the field holds 1..12 and getDaysPerCycle subtracts 1
        // again.
        month += 1;

        return calendar.getTimeInMillis();
    }
}
