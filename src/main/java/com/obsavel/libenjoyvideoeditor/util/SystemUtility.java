package com.obsavel.libenjoyvideoeditor.util;

import java.util.Collection;
import java.util.Locale;

/** Time texts of the editor's screens (minutes and seconds of a millisecond count) and array checks. */
public class SystemUtility {
    /** "mm:ss" of a millisecond count. */
    public static String getTimeMinSecFormt(int msec) {
        if (msec < 0) msec = 0;
        int sec = msec / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    /** Minutes, seconds and tenths of a second in the format given (e.g. "%02d:%02d:%01d"). */
    public static String getTimeMinSecMsFormt(int msec, String format) {
        if (msec < 0) msec = 0;
        int sec = msec / 1000;
        return String.format(Locale.US, format, sec / 60, sec % 60, (msec % 1000) / 100);
    }

    public static String formatMsecToMinuteAndMsec(int msec) {
        return getTimeMinSecFormt(msec);
    }

    public static boolean isArrayEmpty(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isArrayEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
