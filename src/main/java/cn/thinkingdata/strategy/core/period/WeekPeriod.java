/*
 * Weekly cycles for Period's cycle range: each starts at local midnight on the Sunday of
 * startTime's week, fires startDay days later at the rule's hour and minute, and lasts count
 * weeks.
 */
package cn.thinkingdata.strategy.core.period;

import androidx.recyclerview.widget.TimeWindow;

import java.util.Calendar;

/**
 * 按周定时
 */
public final class WeekPeriod extends Period {

    /**
     *
     * @param config   周期配置
     */
    public WeekPeriod(PeriodConfig config, TimeWindow rule) {
        super(config, rule);

        // 设置第几天起
        if (rule.count < 1) {
            rule.count = 1;
        }
        // startDay stays in 1..6; anything else, 7 included, becomes 0, the Sunday itself.
        if (rule.startDay < 1 || rule.startDay >= 7) {
            rule.startDay = 0;
        }
    }

    /**
     * 获取每个周期的总天数
     */
    @Override
    public final int getDaysPerCycle() {
        int cycleCount = config.count;
        int day = 7;

        // For example, config.count 2 gives 14 days.
        return cycleCount * day;
    }

    /**
     * 一个子周期偏移几天触发
     */
    @Override
    public final int getStartDayOffset() {
        return config.startDay;
    }
    /**
     * 获取周期起始时刻
     */
    @Override
    public final long getPeriodStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);

        /**
         * 1 为周日
         *
         */
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        // dayOfWeek runs from 0 for Sunday to 6; a Wednesday gives 3 and steps back three days to
        // Sunday.
        c.add(Calendar.DAY_OF_MONTH, -dayOfWeek);

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }
}
