package cn.thinkingdata.strategy.utils;

/**
 * Helpers of the strategy module, written from their callers: the clock the time rules and the
 * delayed tasks read.
 */
public final class StrategyUtils {

    private StrategyUtils() {
    }

    /** Wall-clock time in milliseconds. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Wall-clock time in milliseconds (the delayed-task timer's name for it). */
    public static long currentTime() {
        return currentTimeMillis();
    }
}
