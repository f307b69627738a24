/*
 * Formats and parses dates with SimpleDateFormat in the default time zone, and measures elapsed
 * time against a stored timestamp. It also turns millisecond durations into display strings. Parse
 * failures fall back to fixed strings or to 0. One piece of per-object state is a map of views to
 * their last accepted click time, reached through a lazily created shared instance.
 * isFastDoubleClick adds an entry to that map and removes it when the view detaches.
 */
package com.beldarex.utils;

import android.os.SystemClock;
import android.view.View;

import com.beldarex.tool.EdLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimeUtil {
    /**
     * Format patterns that callers pass to getDate, getFormatDate and the parsing methods;
     * isNowDay uses DATE_FORMAT_SHORT_YYYYMMDD.
     */
    public static final String DATE_FORMAT_STR_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_SHORT_YYYYMMDD = "yyyyMMdd";
    public static final String DATE_FORMAT_STR_YYYYMMDD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_STR_MYSTUDIO = "MM/dd/yyyy   HH:mm";
    public static final String DATE_FORMAT_STR_MAIN_DRAFT = "MM/dd/yyyy";
    private static String TAG = "TimeUtil";
    /**
     * Written only by setLastTimeMillis and read by getGapTimeMillis. It stays 0 until first set,
     * so before that the gap equals the current epoch time.
     */
    private static long lastSystemTime;
    /**
     * Created on the first getInstance call and returned unchanged afterwards, so every caller
     * shares one click map.
     */
    public static TimeUtil instance = null;
    /**
     * Holds one entry per view that isFastDoubleClick has seen and that has not yet detached from
     * its window.
     */
    HashMap<View, ClickTimeTapEntity> clickTimeTapEntityHashMap = new HashMap<>();

    public static long getCurTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void setLastTimeMillis() {
        lastSystemTime = getCurTimeMillis();
    }


    public static TimeUtil getInstance() {
        if (instance == null) {
            return instance = new TimeUtil();
        } else {
            return instance;
        }
    }

    /**
     * Call setLastTimeMillis first. For example, 1500 ms after that call this returns about 1500.
     */
    public static long getGapTimeMillis() {
        return getCurTimeMillis() - lastSystemTime;
    }

    /**
     * Based on time since device boot, not wall-clock time. Seconds are dropped. For example,
     * 3,725,000 ms gives ss 3725, mm (62 % 60) = 2 and hh 1, which produces "1hours2minutes".
     */
    public static String getTimes() {
        long ms = SystemClock.elapsedRealtime();
        long ss = ms / 1000;
        if (ss == 0) {
            // 小于1s 按下限1s算
            ss = 1;
        }
        int mm = (int) ((ss / 60) % 60);
        int hh = (int) ((ss / 3600));
        return (hh) + "hours" + mm + "minutes";
    }

    /**
     * 按格式取得时间
     */
    public static String getDate(long mDuration, boolean format) {
        // true adds separators and false gives a compact digit string. Both include milliseconds
        // and use the default time zone.
        String formatStr = format ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyyMMddHHmmssSSS";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = new Date(mDuration);
        return sdf.format(date);
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * 解析10位时间戳
     *
     * @param date date
     * @return String
     */
    public static String paserTimeToYM(long date) {
        try {
            Calendar c = Calendar.getInstance();
            // The input counts seconds, so it is scaled to milliseconds before Calendar uses it.
            // Any exception yields the fixed fallback string.
            c.setTimeInMillis(date * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return sdf.format(c.getTime());
        } catch (Exception ex) {
            return "2000-01-01";
        }
    }

    /**
     * 从yyyy-MM-dd格式转化成MM.dd.yyyy格式
     *
     * @param dt 字符串日期 格式为yyyy-MM-dd
     * @return new dateFormat
     */
    public static String praseTimeToNewFormat(String dt) {
        // An unparseable input returns the fixed fallback instead of throwing. Otherwise the same
        // date is re-emitted with dots and the month first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return "01.01.2000";
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM.dd.yyyy");
        return outputFormat.format(date);
    }

    /**
     * 获取当前时间字符串
     *
     * @param format 指定格式
     * @return 时间字符串
     */
    public static String getFormaurrentDate(String format) {
        // Formats the current wall-clock time with the caller's pattern in the default locale and
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(getCurTimeMillis()));
    }

    public static String getFormatDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(time));
    }

    /**
     * 日期减法
     *
     * @param d1     减日期
     * @param d2     被减日期
     * @param format the date format
     * @return 返回时间差（单位天）
     */
    public static long getDateDiff(String d1, String d2, String format) {
        // Days are truncated toward zero: a 36-hour gap gives 1, and the result is negative when
        // d2 is earlier than d1. If either string fails to parse, the result stays 0. The log line
        // splits the remainder into hours, minutes and seconds.
        long days = 0;
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            Date date1 = df.parse(d1);
            Date date2 = df.parse(d2);
            long diff = date2.getTime() - date1.getTime();

            days = diff / (1000 * 60 * 60 * 24);

            EdLog.i(
                    null,
                    "TimeUtil.dateDiff 时间相差："
                            + days
                            + "天"
                            + ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60))
                            + "小时"
                            + ((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60) / (1000 * 60))
                            + "分钟"
                            + (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)
                            / 1000) + "秒");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 日期减法
     *
     * @param d1     减日期
     * @param d2     被减日期
     * @param format the date format
     * @return 返回时间差（单位毫秒）
     */
    public static long getTimeDiff(String d1, String d2, String format) {
        // Returns the raw millisecond difference d2 minus d1. A 90-second gap returns 90000. A
        // parse failure returns 0, which cannot be told apart from equal times.
        long timeDiff = 0;
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            Date date1 = df.parse(d1);
            Date date2 = df.parse(d2);
            long diff = date2.getTime() - date1.getTime();
            timeDiff = diff;
            EdLog.i(
                    null,
                    "TimeUtil.dateDiff 时间相差："
                            + diff
                            / (1000 * 60 * 60 * 24)
                            + "天"
                            + ((diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60))
                            + "小时"
                            + (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60))
                            + "分钟"
                            + ((((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) / 1000)
                            + "秒");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeDiff;
    }

    /**
     * 日期比较
     *
     * @param d1     日期1
     * @param d2     日期2
     * @param format 要解析的格式
     * @return int int
     */
    public static int compareDate(String d1, String d2, String format) {
        // Returns 1 when d1 is later, -1 when earlier and 0 when equal. A parse failure also
        // returns 0.
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            Date dt1 = df.parse(d1);
            Date dt2 = df.parse(d2);
            if (dt1.getTime() > dt2.getTime()) {
                EdLog.i(null, "TimeUtil.compareDate dt1在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                EdLog.i(null, "TimeUtil.compareDate dt1在dt2后");
                return -1;
            } else {
                EdLog.i(null, "TimeUtil.compareDate dt1与dt2相同");
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns true when this view was accepted less than `time` ms ago. A rejected click does not
     * move the stored time, so the window counts from the last accepted click. The first click on
     * a view finds no entry; timeDouble is then the full epoch time, so it is accepted. Entries
     * are removed when their view is detached from its window.
     */
    public boolean isFastDoubleClick(View view, long time) {
        ClickTimeTapEntity clickTimeTapEntity = clickTimeTapEntityHashMap.get(view);
        long lastTime = clickTimeTapEntity == null ? 0 : clickTimeTapEntity.lastMillTime; // 最後一次執行過click函式的時間
        long newTime = System.currentTimeMillis();
        // On the first click lastTime is 0, so timeDouble is the whole epoch time. That is far
        // above any realistic window, so the click passes.
        long timeDouble = newTime - lastTime;// 兩次點選的時間間隔
        EdLog.i(TAG, "isFastDoubleClick timeDouble:" + timeDouble);
        if (clickTimeTapEntity == null) {
            clickTimeTapEntity = new ClickTimeTapEntity();
            clickTimeTapEntity.view = view;
            clickTimeTapEntity.lastMillTime = newTime;
            clickTimeTapEntityHashMap.put(view, clickTimeTapEntity);
            // The listener drops the map entry and unregisters itself on detach. A view that
            // reattaches therefore starts fresh on its next click.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    clickTimeTapEntityHashMap.remove(v);
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }

        // Requiring timeDouble above 0 accepts clicks when the clock stands still or moves
        // backwards. With time 500, clicks at t and t+300 give accepted then rejected; a click at
        // t+600 is accepted because the window counts from t.
        if (0 < timeDouble && timeDouble < time) {
            EdLog.i(TAG, "isFastDoubleClick " + view.getClass().getName() + " is clicked too faster,please slower more....");
            return true;
        }
        // Only accepted clicks reach this line, so the stored time always marks the last accepted
        // click.
        clickTimeTapEntity.lastMillTime = newTime;
        return false;
    }

    /**
     * Map value that pairs a view with the epoch milliseconds of its last accepted click.
     */
    static class ClickTimeTapEntity {
        View view;
        public long lastMillTime;
    }

    /**
     * 时间格式类型：时分秒毫秒
     */
    public final static int TIME_FORMAT_TYPE_HOUR = 0;

    /**
     * 时间格式类型：分秒毫秒
     */
    public final static int TIME_FORMAT_TYPE_MINUTE = 1;

    /**
     * 时间格式类型：秒毫秒
     */
    public final static int TIME_FORMAT_TYPE_SECOND = 2;

    /**
     * 时间格式类型：毫秒
     */
    public final static int TIME_FORMAT_TYPE_MILlISECOND = 3;

    /**
     * The fraction shown is tenths of a second, not milliseconds. For 3,723,450 ms: HOUR gives
     * "01:02:03.4", MINUTE lets minutes pass 59 and gives "62:03.4", SECOND gives "3723.4s" and
     * MILLISECOND gives "3723450ms". An unknown type returns an empty string.
     */
    public static String getFormatTime(long timeMs, int type) {
        String formatTime = "";
        switch (type) {
            case TIME_FORMAT_TYPE_HOUR:
                int totalSeconds = (int) (timeMs / 1000);
                int millSeconds = (int) ((timeMs - (timeMs / 1000) * 1000) / 100);
                int totalMinutes = totalSeconds / 60;
                int hours = totalMinutes / 60;
                int minutes = totalMinutes - hours * 60;
                int seconds = totalSeconds - totalMinutes * 60;

                // Values below 10 get a leading zero so each field stays two digits, while hours
                // of 100 or more print in full.
                if (hours > 9) {
                    formatTime += hours + ":";
                } else {
                    formatTime += "0" + hours + ":";
                }
                if (minutes > 9) {
                    formatTime += minutes + ":";
                } else {
                    formatTime += "0" + minutes + ":";
                }
                if (seconds > 9) {
                    formatTime += seconds + ".";
                } else {
                    formatTime += "0" + seconds + ".";
                }
                formatTime += millSeconds;
                break;
            case TIME_FORMAT_TYPE_MINUTE:
                totalSeconds = (int) (timeMs / 1000);
                millSeconds = (int) ((timeMs - (timeMs / 1000) * 1000) / 100);
                totalMinutes = totalSeconds / 60;
                minutes = totalMinutes;
                seconds = totalSeconds - totalMinutes * 60;

                if (minutes > 9) {
                    formatTime += minutes + ":";
                } else {
                    formatTime += "0" + minutes + ":";
                }
                if (seconds > 9) {
                    formatTime += seconds + ".";
                } else {
                    formatTime += "0" + seconds + ".";
                }
                formatTime += millSeconds;
                break;
            case TIME_FORMAT_TYPE_SECOND:
                totalSeconds = (int) (timeMs / 1000);
                millSeconds = (int) ((timeMs - (timeMs / 1000) * 1000) / 100);
                seconds = totalSeconds;
                formatTime += seconds + "." + millSeconds + "s";
                break;
            case TIME_FORMAT_TYPE_MILlISECOND:
                formatTime += timeMs + "ms";
                break;
            default:
        }
        return formatTime;

    }

    /**
     * @function:获取详细特定的时间
     */
    public static long getSpecifiedDateMillisecond(int year, int month, int day) {
        // month is zero-based as in Calendar, so 0 is January. The hour, minute, second and
        // millisecond fields keep the current time of day from getInstance, so two calls with the
        // same arguments usually differ.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 按格式取得当前日期
     * <p>
     * formatStr 格式类似yyyyMMdd
     */
    public static String getTodayDate(String formatStr) {
        // Delegates to the pattern-taking getDate with the current wall-clock millis.
        return getDate(System.currentTimeMillis(), formatStr);
    }

    /**
     * 按格式取得日期
     *
     * @param mDuration 时间戳（毫秒）
     * @param formatStr 格式类似yyyyMMdd
     */
    public static String getDate(long mDuration, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = new Date(mDuration);
        return sdf.format(date);
    }

    /**
     * 是否是当天
     *
     * @param date 格式为yyyyMMdd的日期
     */
    public static boolean isNowDay(String date) {
        // The comparison is exact string equality against today in the default time zone. A date
        // in any other format returns false, and a null date throws NullPointerException from the
        // equals call.
        String current = getTodayDate(TimeUtil.DATE_FORMAT_SHORT_YYYYMMDD);
        if (date.equals(current)) {
            return true;
        } else {
            return false;
        }
    }


}
