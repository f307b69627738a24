/*
 * Turns a task's start and end time plus an optional recurrence rule into the time window a check
 * should cover. The constructor resolves startTime and endTime once, from timestamps or formatted
 * dates, and keeps the rule as config. type then picks how getRange derives its pair: from the
 * last pull, by recurring cycles, by a trailing window of minutes or days, or as the whole
 * start..end span. Subclasses override getPeriodStart, getStartDayOffset and getDaysPerCycle,
 * which only the cycle branch calls, and they rewrite fields of the shared rule object.
 */
package cn.thinkingdata.strategy.core.period;

import android.os.SystemClock;
import android.util.Pair;

import androidx.recyclerview.widget.TimeWindow;

import cn.thinkingdata.core.router.provider.IAnalyticsProvider;
import cn.thinkingdata.core.utils.TimeUtil;
import cn.thinkingdata.strategy.core.task.TaskManager;
import cn.thinkingdata.strategy.utils.Clock;

import java.util.Calendar;

/**
 * 周期
 */

public class Period {

    /**
     * 开始时间
     */
    public final long startTime;
    /**
     * 结束时间
     */
    public final long endTime;
    /**
     * 周期配置
     */
    public TimeWindow config;
    /**
     * 周期类型
     */
    public int type;

    /**
     * @param config     周期配置
     * @param rule       周期规则，可为 null
     * @param periodType 周期类型
     */
    public Period(PeriodConfig config, TimeWindow rule, int periodType) {
        // The (byte) cast selects the date-resolving constructor rather than recursing; that
        // constructor never sets type, so it is 0 until assigned here.
        this(config, rule, (byte) 0);
        this.type = periodType;
    }

    /**
     * 周期类型固定为 1，未配置规则时补全为 1 个单位
     */
    public Period(PeriodConfig config, TimeWindow rule) {
        // Forces type 1. The delegate stores rule in config, so a null rule is replaced here, and
        // config.count is raised to at least 1. Otherwise getDaysPerCycle could return 0 and the cycle
        // loop in getRange would never advance.
        this(config, rule, (byte) 0);
        type = 1;

        if (this.config == null) {
            this.config = new TimeWindow();
            this.config.count = 1;
            this.config.unit = 1;
        } else {
            if (this.config.count < 1) {
                this.config.count = 1;
            }
        }
    }

    /**
     * 优先使用 {@link PeriodConfig#startTimestamp} 、{@link PeriodConfig#endTimestamp}，
     * 否则按日期格式解析起止日期，结果为 0 时取当前时间
     */
    public Period(PeriodConfig config, TimeWindow rule, byte flag) {
        long start;
        long end;
        // Timestamps are used only when both are non-zero; if either is 0, both ends are parsed
        // from the date strings with the given format and time-zone offset.
        if(config.startTimestamp != 0 && config.endTimestamp != 0){
            start = config.startTimestamp;
            end = config.endTimestamp;
        } else {
            start = TimeUtil.getFormatDate(
                    config.startDate, config.dateFormat, config.timeZoneOffset
            ).getTime();

            end = TimeUtil.getFormatDate(
                    config.endDate, config.dateFormat, config.timeZoneOffset
            ).getTime();
        }


        if (start == 0) {
            start = Clock.now();
        }
        if (end == 0) {
            end = Clock.now();
        }
        startTime = start;
        endTime = end;

        // config holds the rule, not the PeriodConfig, which is read only in this constructor and
        // not kept; it stays null when the int-typed constructor gets a null rule.
        this.config = rule;
    }

    /**
     * 获取周期起始时刻，即开始时间当天零点
     */
    public long getPeriodStart() {
        // Uses the default time zone, so a startTime of 15:30 maps to local 00:00 of that same
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 一个子周期偏移几天触发
     * 周配置为第几天，月配置为 startDay - 1
     */
    public int getStartDayOffset() {
        return 0;
    }

    /**
     * 每个周期的天数
     */
    public int getDaysPerCycle() {
        // The base class reads count as days per cycle; WeekPeriod and MonthPeriod turn it into
        // weeks and months.
        return config.count;
    }

    /**
     * 当前时间是否周期生效中
     *
     * 类型 4 不做周期判断，default：true；其余判断当前时间是否在开始时间与结束时间之内
     */
    public boolean isEffective() {
        switch (type) {
            case 4:
                return true;
            default:
                return isNowInPeriod();
        }
    }

    /**
     * @return 检查的时间范围
     * 第一个 result 为开始时间
     * 第二个 result 为结束时间
     */
    public final Pair<Long, Long> getRange() {
        long etFrom, etTo;
        switch (type) {
            case 0: {
                // 从最近一次拉取时间起，未记录时按校准后的时间推算
                etFrom = TaskManager.lastPullTime;
                // A zero lastPullTime means none is recorded, so the start is rebuilt as current
                // time minus the time elapsed since TaskManager.lastSequence, read as an earlier
                // elapsedRealtime value; now 1,000,000 with elapsedRealtime 50,000 and
                // lastSequence 20,000 gives 970,000.
                if (etFrom == 0) {
                    IAnalyticsProvider provider = app.common.AbstractJsonDecoder.Companion.getAnalyticsProvider();
                    Pair currentTimeStamp;
                    // The provider's pair is read as (time, calibrated flag); without a provider
                    // the system clock stands in, marked uncalibrated.
                    if (provider != null) {
                        currentTimeStamp = provider.getCurrentTimeStamp();
                    } else {
                        currentTimeStamp = new Pair<>(System.currentTimeMillis(), Boolean.FALSE);
                    }
                    if ((Boolean) currentTimeStamp.second) {
                        etFrom = (Long) currentTimeStamp.first - (SystemClock.elapsedRealtime() - TaskManager.lastSequence);
                        // Only a calibrated result is cached in lastPullTime; an uncalibrated one
                        // is recomputed on every call.
                        TaskManager.lastPullTime = etFrom;
                    } else {
                        etFrom = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - TaskManager.lastSequence);
                    }
                }
                etTo = endTime;
                break;
            }
            case 1: {
                // This branch dereferences config, so it needs a rule; getPeriodStart must run
                // before getDaysPerCycle because MonthPeriod's month cursor is set there.
                long periodBegin = getPeriodStart();

                // 周期触发时刻：起始日 + 偏移天数 + 时 + 分
                long periodTime = periodBegin + getStartDayOffset() * 24 * 3600 * 1000L
                        + (long) config.startHour * 60 * 60 * 1000L
                        + (long) config.startMinute * 60 * 1000L;

                // chainPeriodTime is the end of the cycle that begins at periodTime.
                long chainPeriodTime = periodTime + (long) getDaysPerCycle() * 24 * 3600 * 1000L;

                long now = Clock.now();

                if (now < periodTime) {
                    // 尚未到达第一个周期触发时刻
                    if (startTime <= periodTime) {
                        etFrom = startTime;
                        etTo = periodTime;
                    } else {
                        // A task starting after the first trigger time gets the range (0, 0).
                        etFrom = 0L;
                        etTo = 0L;
                    }
                    break;
                }

                int include = 0;
                // Steps forward one cycle at a time; on exit periodTime is the start and
                // chainPeriodTime the end of the cycle holding now, and each step calls
                // getDaysPerCycle again.
                while (include == 0) {
                    if (now <= chainPeriodTime) {
                        include = 1;
                    } else {
                        // 计算 chainNextPeriodTime
                        long non = chainPeriodTime + (long) getDaysPerCycle() * 24 * 3600 * 1000L;
                        // periodTime 用于判断是否在周期内
                        periodTime = chainPeriodTime;
                        chainPeriodTime = non;
                    }
                }
                // Clamped to the task window: weekly cycles firing Tuesday 00:00, startTime
                // Wednesday 10:00, now the following Friday; the loop stops at once, periodTime is
                // the Tuesday before startTime, so the range is Wednesday 10:00 to next Tuesday
                // 00:00, or endTime if earlier.
                etFrom = periodTime >= startTime ? periodTime : startTime;
                etTo = chainPeriodTime > endTime ? endTime : chainPeriodTime;
                break;
            }
            case 2: {
                // 最近若干分钟，规则类型：2 周、1 天、4 小时、5 分钟
                long nowSystemTimeMillis = Clock.now();
                // Minutes stay 0 for a null rule or any other config.unit, and the range then falls
                // back to startTime..endTime.
                int minutes = 0;
                if (config != null) {
                    if (config.unit == 2) {
                        // Unit 2 with count 1 is 10,080 minutes, one week.
                        minutes = config.count * 7 * 24 * 60;
                    } else if (config.unit == 1) {
                        minutes = config.count * 24 * 60;
                    } else if (config.unit == 4) {
                        minutes = config.count * 60;
                    } else if (config.unit == 5) {
                        minutes = config.count;
                    }
                }

                etTo = endTime;
                if (minutes == 0) {
                    etFrom = startTime;
                } else {
                    // For example, config.unit 4 and config.count 3 give 180 minutes, so etFrom = now -
                    // 10,800,000, raised to startTime if earlier.
                    etFrom = nowSystemTimeMillis - (long) minutes * 60 * 1000L;
                    // In a trailing window the end is also capped at now.
                    etTo = Math.min(nowSystemTimeMillis, endTime);
                    etFrom = etFrom < startTime ? startTime : etFrom;
                }
                break;
            }
            case 3: {
                // The whole task window, the type StrategyTask builds its period with.
                etFrom = startTime;
                etTo = endTime;
                break;
            }
            default: {
                // 截至明日零点的最近若干天，规则类型：1 天、2 周
                long nowSystemTimeMillis = Clock.now();
                // Ends at next local midnight and reaches back daysPerCycle days, not clamped to
                // startTime or endTime. For example, config.unit 2 and config.count 1 give now's next
                // midnight - 604,800,000. Zero days gives an empty range.
                long nowDateStart = 0, periodTime;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nowSystemTimeMillis);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                nowDateStart = calendar.getTimeInMillis();
                periodTime = nowDateStart + 24 * 60 * 60 * 1000L;

                int daysPerCycle;
                if (config != null) {
                    if (config.unit == 1) {
                        daysPerCycle = config.count;
                    } else if (config.unit == 2) {
                        daysPerCycle = config.count * 7;
                    } else {
                        daysPerCycle = 0;
                    }
                } else {
                    daysPerCycle = 0;
                }

                etTo = periodTime;
                // Unit 1, count 3 and now Thursday 15:00 give Tuesday 00:00 to Friday 00:00.
                etFrom = periodTime - (long) daysPerCycle * 24 * 60 * 60 * 1000L;
                break;
            }
        }
        return new Pair<Long, Long>(etFrom, etTo);
    }

    /**
     * 当前时间是否在周期内
     */
    public final boolean isNowInPeriod() {

        long now = Clock.now();

        // Both ends are inclusive: now equal to endTime still counts as in the period.
        return now >= startTime && now <= endTime;
    }
}
