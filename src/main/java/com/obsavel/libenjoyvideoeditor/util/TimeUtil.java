/*
 * Static helpers convert between microseconds, milliseconds and seconds, format and parse
 * wall-clock dates with SimpleDateFormat, and measure elapsed time; one instance method rejects
 * repeated taps on a View. Most methods keep no state and build a new formatter on each call. The
 * shared state is the static lastSystemTime stamp, which setLastTimeMillis writes and
 * getGapTimeMillis reads, and the per-View click map held by the lazily created singleton for
 * isFastDoubleClick. The parsing methods catch failures and return 0 or a fixed fallback string
 * instead of throwing, and the date comparisons log their results through LogHelper under the
 * editor's log category.
 */
package com.obsavel.libenjoyvideoeditor.util;

import app.logging.LogHelper;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.u_2;
import androidx.privacysandbox.ads.adservices.java.internal.StringJoins;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TimeUtil {

    private static String TAG = "TimeUtil";
    /**
     * Epoch milliseconds written by setLastTimeMillis; it stays 0 until the first call, so
     * getGapTimeMillis then returns the whole current epoch time.
     */
    private static long lastSystemTime;
    public static TimeUtil instance;

    /**
     * One entry per View that has gone through isFastDoubleClick, holding its last accepted click
     * time; nothing in this class removes entries.
     */
    HashMap<View, ClickTimeTapEntity> clickTimeTapEntityHashMap = new HashMap<View, ClickTimeTapEntity>();

    /**
     * Per-View record of the last accepted click time in epoch milliseconds.
     */
    public static class ClickTimeTapEntity {
        View view;
        public long lastMillTime;
    }
    /**
     * 时长格式类型常量
     */
    public static final int TIME_FORMAT_TYPE_HOUR = 0;
    /**
     * These values select a branch of the switch in getFormatTime; any other value yields an empty
     * string.
     */
    public static final int TIME_FORMAT_TYPE_MINUTE = 1;
    public static final int TIME_FORMAT_TYPE_SECOND = 2;
    public static final int TIME_FORMAT_TYPE_MILlISECOND = 3;
    /**
     * 格式化常量，标准格式：\"$year-$month-$date $hour:$minute:$sec\"
     */
    public static final String DATE_FORMAT_STR_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    /**
     * 格式化常量，标准格式：\"$year-$month-$date\"
     */
    public static final String DATE_FORMAT_STR_YYYYMMDD = "yyyy-MM-dd";
    /**
     * 格式化常量，我的创作使用的日期格式:\"$month/$date/$year   $hour:$minute\"
     */
    public static final String DATE_FORMAT_STR_MYSTUDIO = "MM/dd/yyyy   HH:mm";
    /**
     * 格式化常量，短日期格式：yyyyMMdd
     */
    public static final String DATE_FORMAT_SHORT_YYYYMMDD = "yyyyMMdd";


    public static long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * Integer division truncates toward zero, so 1999 us becomes 1 ms.
     */
    public static long getUsToMs(long us) {
        return us / 1000;
    }

    /**
     * The cast to float comes before the division so the fraction is kept: 1500000 us gives 1.5 s.
     */
    public static float getUsToS(long us) {
        return (float) us / 1000 / 1000;
    }

    /**
     * The cast truncates toward zero; 0.25 s gives 250000 us.
     */
    public static long getSToUs(float s) {
        return (long) (s * 1000 * 1000);
    }

    /**
     * Widens to long before multiplying, so large int inputs do not overflow int.
     */
    public static long getMsToUs(int ms) {
        return getMsToUs((long) ms);
    }

    public static long getMsToUs(long ms) {
        return ms * 1000;
    }

    /**
     * 获取TimeUtil的实例化对象，单例模式
     *
     * @return TimeUtil
     */
    public static TimeUtil getInstance() {
        // Created lazily on the first call; the instance exists only to hold the click map used by
        // isFastDoubleClick.
        if (null == instance) {
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * 将指定年月日转换为长整型时间毫秒值(月份从0开始)
     *
     * @param year,month,day
     * @return long
     */
    public static long getSpecifiedDateMillisecond(int year, int month, int day) {
        // Calendar.getInstance starts at the current instant in the default time zone, and
        // set(year, month, day) leaves hour, minute, second and millisecond unchanged, so the
        // result carries the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取系统当前时间,单位毫秒
     *
     * @return long
     */
    public static long getCurTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 更新系统已累计时间值
     */
    public static void setLastTimeMillis() {
        lastSystemTime = getCurTimeMillis();
    }

    /**
     * 获取系统当前时间与最后记录时间的差值,单位毫秒
     *
     * @return long
     */
    public static long getGapTimeMillis() {
        long curMillis = getCurTimeMillis();
        return (curMillis - lastSystemTime);
    }

    /**
     * 格式化打印时间(依照分隔可分为时,分,秒,毫秒,如: 01:02:45.993等)
     *
     * @return strDurationTime
     */
    public static String getFormatTime(long millisTime, int formatType) {
        String strDurationTime = "";

        switch (formatType) {
            case TIME_FORMAT_TYPE_HOUR:// 显示 时:分:秒.毫秒 如: 01:02:45.993
                // Worked example for 3765993 ms: seconds becomes 3765 and millSec 993, then minute
                // 62 and seconds 45, then hour 1 and minute 2.
                int seconds = (int) (millisTime / 1000);
                int millSec = (int) (millisTime - seconds * 1000L);
                int minute = seconds / 60;
                seconds = seconds - minute * 60;
                int hour = minute / 60;
                minute = minute - hour * 60;
                if (hour > 9) {
                    strDurationTime = StringJoins.withSuffix(hour, ":");
                } else {
                    strDurationTime = StringJoins.wrap(hour, "0", ":");
                }
                // Minutes and seconds below 10 get a leading "0" so that each field is two digits
                // wide.
                if (minute > 9) {
                    strDurationTime += minute + ":";
                } else {
                    strDurationTime += "0" + minute + ":";
                }
                if (seconds > 9) {
                    strDurationTime += seconds + ".";
                } else {
                    strDurationTime += "0" + seconds + ".";
                }
                strDurationTime += millSec;
                break;
            case TIME_FORMAT_TYPE_MINUTE:// 显示 分:秒.毫秒 如: 02:45.993
                // Same split as the hour case but without hours, so minutes can exceed 59: 3765993
                // ms gives minute1 62.
                int seconds1 = (int) (millisTime / 1000);
                int millSec1 = (int) (millisTime - seconds1 * 1000L);
                int minute1 = seconds1 / 60;
                seconds1 = seconds1 - minute1 * 60;
                if (minute1 > 9) {
                    strDurationTime = StringJoins.withSuffix(minute1, ":");
                } else {
                    strDurationTime = StringJoins.wrap(minute1, "0", ":");
                }
                if (seconds1 > 9) {
                    strDurationTime += seconds1 + ".";
                } else {
                    strDurationTime += "0" + seconds1 + ".";
                }
                strDurationTime += millSec1;
                break;
            case TIME_FORMAT_TYPE_SECOND:// 显示 秒.毫秒 如: 45.993s
                // Whole seconds are not wrapped into minutes: 65300 ms gives seconds2 65 and
                // millSec2 300.
                int seconds2 = (int) (millisTime / 1000);
                int millSec2 = (int) (millisTime - seconds2 * 1000L);
                strDurationTime = seconds2 + "." + millSec2 + "s";
                break;
            case TIME_FORMAT_TYPE_MILlISECOND:// 显示毫秒 如: 12300 ==> 12300ms
                strDurationTime =  millisTime + "ms";
                break;
            default:
                break;
        }
        return strDurationTime;
    }

    /**
     * 取得系统运行时间
     *
     * @return String
     */
    public static String getTimes() {
        // Uptime since boot, which includes deep sleep, truncated to whole seconds; a reading of
        // zero is raised to 1.
        long sysRunTime = SystemClock.elapsedRealtime() / 1000;
        if (0 == sysRunTime) {
            sysRunTime = 1;
        }
        long sencond = sysRunTime;
        // Example: 3725 s gives minute (62 % 60) = 2 and hour 1, returning "1hours2minutes"; the
        // leftover seconds are dropped.
        int minute = (int) ((sencond / 60) % 60);
        int hour = (int) (sencond / 3600);
        return hour + "hours" + minute + "minutes";
    }

    /**
     * 判断传入的日期(yyyyMMdd)是否为今天
     *
     * @param time
     * @return boolean
     */
    public static boolean isNowDay(String time) {
        // This is a plain text comparison, so the input must match the yyyyMMdd pattern exactly; a
        // null time throws NullPointerException from equals.
        String nowTime = getTodayDate(DATE_FORMAT_SHORT_YYYYMMDD);
        boolean isSameDay = false;
        if (time.equals(nowTime)) {
            // 与今天日期一致
            isSameDay = true;
        }
        return isSameDay;
    }

    /**
     * 按传入格式获取系统当前的日期值，例：20180806
     *
     * @return string
     */
    public static String getTodayDate(String dateFormatStr) {
        String nfTimeStr = "";
        long dTimes = getTime();
        // Formats the current epoch time through getDate, using the default locale and time zone.
        nfTimeStr = getDate(dTimes, dateFormatStr);
        return nfTimeStr;
    }

    /**
     * 将传入long类型时间转换为规定格式
     *
     * @param selectTimes
     * @param dateFormat
     * @return string
     */
    public static String getDate(long selectTimes, String dateFormat) {
        // Uses the default locale and time zone; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(selectTimes));
    }

    /**
     * 将传入long类型时间转换为规定格式 when =true format = "yyyy-MM-dd
     * HH:mm:ss.SSS"
     *
     * @param selectTimes
     * @param when
     * @return sting
     */
    public static String getDate(long selectTimes, boolean when) {
        // The compact form runs year through millisecond together with no separators;
        // Locale.ENGLISH keeps the output independent of the device locale.
        String format = "yyyyMMddHHmmssSSS";
        if (when) {
            format = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(new Date(selectTimes));
    }

    /**
     * 比较时间大小：直接传入按dateFormat格式的日期进行时间比较
     *
     * @param DATE1
     * @param DATE2
     * @return int
     */
    public static int compareDate(String DATE1, String DATE2, String dateFormat) {
        // If either string fails to parse, the exception is caught and 0 is returned, the same
        // value as for equal dates.
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Returns 1 when DATE1 is later and -1 when it is earlier, comparing epoch
            // milliseconds.
            if (dt1.getTime() > dt2.getTime()) {
                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), null, "TimeUtil.compareDate dt1在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), null, "TimeUtil.compareDate dt1在dt2后");
                return -1;
            } else {
                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), null, "TimeUtil.compareDate dt1与dt2相同");
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 算两个按dateFormat格式的时间差，单位毫秒
     *
     * @param date1
     * @param date2
     * @return long
     */
    public static long getTimeDiff(String date1, String date2, String dateFormat) {
        long daysDiff = 0;
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            // The strings are parsed in swapped order, so the result is date2 minus date1, which
            // is positive when date2 is later.
            Date dt1 = df.parse(date2);
            Date dt2 = df.parse(date1);
            daysDiff = dt1.getTime() - dt2.getTime();
            // The day, hour, minute and second breakdown feeds only the log line; for example
            // 90061000 ms logs 1 day, 1 hour, 1 minute and 1 second.
            long day = daysDiff / (24 * 60 * 60 * 1000);
            long hour = (daysDiff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            long min = (daysDiff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
            long s =
                    (daysDiff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000))
                            % (60 * 1000) / 1000;
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), null, "TimeUtil.dateDiff 时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + s + "秒");
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
        return daysDiff;
    }

    /**
     * 算两个按dateFormat格式的日期天数差
     *
     * @param date1
     * @param date2
     * @return long
     */
    public static long getDateDiff(String date1, String date2, String dateFormat) {
        long daysDiff = 0;
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            // As in getTimeDiff, the difference is date2 minus date1.
            Date dt1 = df.parse(date2);
            Date dt2 = df.parse(date1);
            daysDiff = dt1.getTime() - dt2.getTime();
            long day = daysDiff / (24 * 60 * 60 * 1000);
            long hour = (daysDiff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            long min = (daysDiff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
            long s =
                    (daysDiff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000))
                            % (60 * 1000) / 1000;
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), null, "TimeUtil.dateDiff 时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + s + "秒");
            // Replaces the milliseconds with whole days, truncated toward zero: two dates
            // 172800000 ms apart return 2.
            daysDiff = day;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
        return daysDiff;
    }

    /**
     * 获取已格式化date String的时间
     *
     * @param selectTimes
     * @param dateFormatStr
     * @return string
     */
    public static String getFormatDate(long selectTimes, String dateFormatStr) {
        // Same behaviour as getDate(long, String), with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
        Date d1 = new Date(selectTimes);
        return sdf.format(d1);
    }

    /**
     * get Formaurrent Date
     *
     * @param format example example yyyy-MM-dd-HH-mm-ss
     * @return sting
     */
    public static String getFormaurrentDate(String format) {
        // Formats the current time with the given pattern, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d1 = new Date(getCurTimeMillis());
        return sdf.format(d1);
    }

    /**
     * "2017-07-13" --->>> "07.13.2017"，解析错误返回"01.01.2000"
     *
     * @param inputString
     * @return string
     */
    public static String praseTimeToNewFormat(String inputString) {
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over instead of failing; only text that does not fit the pattern reaches the fallback.
        SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT_STR_YYYYMMDD);
        Date d = null;
        try {
            d = sdf1.parse(inputString);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return "01.01.2000";// 解析错误则返回01.01.2000
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd.yyyy");
        return sdf2.format(d);
    }

    /**
     * parse time to yyyy-MM-dd format
     *
     * @param times 秒级时间戳
     * @return sting
     */
    public static String paserTimeToYM(long times) {
        // This fallback is returned if formatting throws; the input is in seconds and is
        // multiplied by 1000 into milliseconds below.
        String date = "2000-01-01";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(times * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            date = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Returns true when the same View was last accepted less than buttonDelayMill ms ago; a
     * rejected click does not update the stored time, so the window keeps counting from the last
     * accepted click.
     */
    public boolean isFastDoubleClick(View view, long buttonDelayMill) {
        ClickTimeTapEntity clickTimeTapEntity = clickTimeTapEntityHashMap.get(view);
        long lastMillTime = 0;// 第一次进入为0始终不会快速双击，非首次进入则根据所传间隔判断是否为快速双击
        long currentTimeMillis = System.currentTimeMillis();
        if (clickTimeTapEntity == null) {
            clickTimeTapEntity = new ClickTimeTapEntity();
            clickTimeTapEntity.view = view;
            clickTimeTapEntity.lastMillTime = currentTimeMillis;
            clickTimeTapEntityHashMap.put(view, clickTimeTapEntity);
        } else {
            lastMillTime = clickTimeTapEntity.lastMillTime;
        }
        long timeDouble = currentTimeMillis - lastMillTime;
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "isFastDoubleClick timeDouble:" + timeDouble);
        // The lower bound lets a zero or negative gap through, such as two calls in the same
        // millisecond or a clock moved backward. Example with a 500 ms delay: after a click at t,
        // a click at t+300 is rejected, while one at t+600 is accepted and becomes the new
        // reference.
        if ((0 < timeDouble) && (timeDouble < buttonDelayMill)) {
            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), TAG, "isFastDoubleClick " + view.getClass().getName() + " is clicked too faster,please slower more....");
            return true;
        }
        clickTimeTapEntity.lastMillTime = currentTimeMillis;
        return false;
    }
}
