// Stand-in for the ThinkingData SDK core's cn.thinkingdata.core.utils.LogUtil (not served): the SDK's log lines go
// to android.util.Log under the given tag.
package cn.thinkingdata.core.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
