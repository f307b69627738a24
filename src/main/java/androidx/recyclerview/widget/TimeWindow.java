package androidx.recyclerview.widget;

/**
 * A strategy time window or period: the count (days, or the window gap), the unit code
 * (1 day, 2 week, 3 month, as the triggers set it), the hour and minute the day starts at
 * (AppUtils.parseRatio reads "H:M" into them), the start day of a week or month period.
 */
public final class TimeWindow {
    public int count;
    public int unit;
    public int startHour;
    public int startMinute;
    public int startDay;
}
