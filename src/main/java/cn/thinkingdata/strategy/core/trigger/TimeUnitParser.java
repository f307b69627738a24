package cn.thinkingdata.strategy.core.trigger;

import java.util.Locale;

/**
 * Written from its callers (EventTrigger, BlackListTrigger, SequenceTrigger, FrequencyLimiter): the
 * code of a time unit name as the period holder (X0.b) and the delays use it: 1 day, 2 week,
 * 3 month, 4 hour, 5 minute; 0 for anything else.
 */
public final class TimeUnitParser {

    private TimeUnitParser() {
    }

    public static int parseTimeUnit(String unit) {
        if (unit == null) {
            return 0;
        }
        switch (unit.toLowerCase(Locale.ROOT)) {
            case "day":
                return 1;
            case "week":
                return 2;
            case "month":
                return 3;
            case "hour":
                return 4;
            case "minute":
                return 5;
            default:
                return 0;
        }
    }
}
