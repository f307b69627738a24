/*
 * Shows a centered custom-layout toast from any thread, with every public overload funnelling into
 * one private method that reposts to the main looper when needed. Durations equal to LENGTH_SHORT
 * or LENGTH_LONG are used directly; other millisecond values map to short up to 2000, long up to
 * 3500, and beyond that to a long toast plus a Timer that calls show again every 100 ms a counted
 * number of times. The repeat state (count, total, timer, task) is static and shared under
 * _timeCountLock, so a new long toast cancels any repeat still running.
 */
package com.beldarex.tool;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.EditorApp;
import com.beldarex.utils.TimeUtil;
import com.lornelio.colorpicker.R;

import java.util.Timer;
import java.util.TimerTask;

public class EdToast {
    private static final byte[] _timeCountLock = new byte[0];
    /**
     * True only on API 25 (Android 7.1); on that level each toast is passed to
     * ToastCompatKt.reflectTNHandler before it is shown.
     */
    private static final boolean needFixBadToken = Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    private static int timeCount;
    private static int timeTotal;
    private static TimerTask timerTask;
    private static Timer timer;

    private static Context getContext() {
        return EditorApp.Companion.getApp();
    }

    /**
     * @param res 资源ID
     */
    public static void showToast(int res) {
        showToast(getContext().getResources().getString(res));
    }

    /**
     * Values 0 and 1 are treated as the Toast constants; any other value is taken as milliseconds.
     */
    public static void showToast(int res, int showTime) {
        if (showTime == Toast.LENGTH_SHORT)
            showToast(getContext().getResources().getString(res), -1, Toast.LENGTH_SHORT); //0
        else if (showTime == Toast.LENGTH_LONG)
            showToast(getContext().getResources().getString(res), -1, Toast.LENGTH_LONG); //1
        else
            showToast(getContext().getResources().getString(res), showTime);
    }

    /**
     * Seconds are truncated to whole milliseconds; for example, 2.5f becomes 2500 and shows as a
     * long toast.
     */
    public static void showToast(int res, float secondsTime) {
        showToast(res, -1, (int) (secondsTime * 1000));
    }

    public static void showToast(int res, int gravity, int showTime) {
        showToast(getContext().getResources().getString(res), gravity, showTime);
    }

    public static void showToast(int res, int gravity, int showTime, int xOffset,
            int yOffset) {
        showToast(getContext().getResources().getString(res), gravity, showTime, xOffset,
                yOffset);
    }

    /**
     * @param str 字符串
     */
    public static void showToast(String str) {
        // The -1 matches neither Toast constant, so it travels on as a -1 ms duration, which the
        // 2000 ms rule turns into LENGTH_SHORT.
        showToast(str, -1);
    }

    /**
     * For the two Toast constants, the value is also passed as gravity; gravity is never applied
     * to the toast, so this has no visible effect.
     */
    public static void showToast(String str, int showTime) {
        if (showTime == Toast.LENGTH_SHORT) {
            showToast(str, showTime, Toast.LENGTH_SHORT);
        } else if (showTime == Toast.LENGTH_LONG) {
            showToast(str, showTime, Toast.LENGTH_LONG);
        } else {
            showToast(str, -1, showTime);
        }
    }

    public static void showToast(String str, float secondsTime) {
        showToast(str, -1, (int) (secondsTime * 1000));
    }

    public static void showToast(String str, int gravity, int showTime) {
        showToast(str, gravity, showTime, 0, 0);
    }

    public static void showToast(int res, int gravity, int xOffset, int yOffset) {
        showToast(getContext().getResources().getString(res), gravity, xOffset, yOffset);
    }

    public static void showToast(String str, int gravity, int xOffset,
            int yOffset) {
        showToast(str, gravity, Toast.LENGTH_SHORT, xOffset, yOffset);
    }


    /**
     * Off the main thread, the work is reposted to the main looper with the same arguments.
     */
    private static void showToast(final String str, final int gravity,
            final int showTime, final int xOffset, final int yOffset) {

        if (ThreadUtil.isMainThread()) {
            EdLog.d("EdToast", "showToast running in mainThread~");
            showToastInMainThread(str, gravity, showTime, xOffset, yOffset);
        } else {
            EdLog.d("EdToast", "showToast running in normalThread~");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EdLog.d("EdToast", "showToast running in normalThread and change to mainThread~");
                    showToastInMainThread(str, gravity, showTime, xOffset, yOffset);
                }
            });
        }
    }

    private static void showToastInMainThread(String str, int gravity, int showTime, int xOffset,
            int yOffset) {
        // A null string shows nothing and returns quietly.
        if (str == null) return;

        EdLog.i("EdToast", "showToastInMainThread toast:");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_toast_style, null);
        TextView toastTv = view.findViewById(R.id.tv_toast_content);
        Toast toast = new Toast(getContext());
        toast.setView(view);
        // Always centered; the gravity parameter is not applied, only the offsets are.
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);

        toastTv.setText(str);

        if (showTime == Toast.LENGTH_LONG || showTime == Toast.LENGTH_SHORT) {
            toast.setDuration(showTime);
            showToast(toast);
        } else {
            if (showTime <= 2000) {
                toast.setDuration(Toast.LENGTH_SHORT);
                showToast(toast);
            } else if (showTime <= 3500) {
                toast.setDuration(Toast.LENGTH_LONG);
                showToast(toast);
            } else {
                //展示一次展示时长为3500ms，超出部分每100ms重复展示一次
                toast.setDuration(Toast.LENGTH_LONG);
                showToast(toast);
                // The repeat count is the time past 3500 ms in 100 ms steps, rounded half up: 5000
                // ms gives 15 repeats, and 5050 ms gives 15.5, rounded to 16.
                double timesReal = (showTime - 1.0 * 3500) / 100;
                double timesReal1 = (showTime - 1.0 * 3500) / 1.0 / 100;
                int times = (int) ((timesReal1 - (int) timesReal1 >= 0.5) ? (timesReal + 1) : timesReal);
                double time = showTime * 1.0 / 3500.0;
                if (time > 1.0) {
                    synchronized (_timeCountLock) {
                        timeCount = 0;
                    }
                    TimeUtil.setLastTimeMillis();
                    // Timer runs start at once and then every 100 ms; each run counts toward the
                    // total whether or not showToast skipped a still-visible toast, so 15 runs end
                    // about 1.4 s after the first.
                    repeateShowToast(toast, 0, 100, times);
                }
            }
        }
    }

    /**
     * Static synchronized, so calls from the main thread and the Timer thread never run it at the
     * same time. A toast whose view is still shown is skipped, and any exception during showing is
     * printed and swallowed.
     */
    private static synchronized void showToast(final Toast toast) {
        if (toast !=null) {
            try {
                if(toast.getView().isShown()){
                    return;
                }
                if (needFixBadToken) {
                    ToastCompatKt.reflectTNHandler(toast);
                }
                if (ThreadUtil.isMainThread()) {
                    toast.show();
                } else {
                    //由于Toast.show()不能在子线程调用，所以这里抛到主线程执行。
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            toast.show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels any earlier timer and task before starting new ones, so only one repeat sequence is
     * active and its count restarts at zero.
     */
    private static void repeateShowToast(final Toast toast, final int startMS,
            final int intervalTime,
            final int timesTotal) {
        synchronized (_timeCountLock) {
            EdToast.timeTotal = timesTotal;
            EdToast.timeCount = 0;
            if (EdToast.timerTask != null) {
                EdToast.timerTask.cancel();
                EdToast.timerTask = null;
            }
            if(EdToast.timer!=null){
                EdToast.timer.cancel();
                EdToast.timer = null;
            }
            EdToast.timer = new Timer();
            EdToast.timerTask = new TimerTask() {
                @Override
                public void run() {
                    showToast(toast);
                    synchronized (_timeCountLock) {
                        // A task that was replaced or cancelled while it was already running exits
                        // here without touching the shared counters.
                        if (EdToast.timerTask != this) return;
                        ++timeCount;
                        EdLog.i("EdToast", "Showing GapTime:" + TimeUtil.getGapTimeMillis() + "ms");
                        // After timesTotal runs, the task and timer are cancelled and the fields
                        // cleared, so the next long toast starts from a clean state.
                        if (timeCount >= timeTotal) {
                            EdToast.timerTask.cancel();
                            EdToast.timerTask = null;
                            EdToast.timer.cancel();
                            EdToast.timer = null;
                            EdToast.timeCount = 0;
                            EdLog.i("EdToast", "Finished GapTime:" + TimeUtil.getGapTimeMillis() + "ms");
                        }
                    }
                }
            };

            EdToast.timer.schedule(timerTask, startMS, intervalTime);
        }
    }

}
