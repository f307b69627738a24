/*
 * Raw start and end of a task window, as formatted dates or timestamps read by Period.
 */
package cn.thinkingdata.strategy.core.period;

public final class PeriodConfig {
    public String startDate;
    public String endDate;

    public String dateFormat;
    public double timeZoneOffset;

    public long startTimestamp;
    public long endTimestamp;
}
