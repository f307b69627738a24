package androidx.recyclerview.widget;

/**
 * A strategy time window or period: a is the count (days, or the window gap), b the unit code
 * (1 day, 2 week, 3 month, as the triggers set it), c and d the hour and minute the day starts at
 * (AppUtils.parseRatio reads "H:M" into them), e the start day of a week or month period.
 */
public final class TimeWindow {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
