package job;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import editor.EventListener;
import hl.productor.aveditor.AmObject;

/**
 * An engine job run by native code: turns the engine's reports into JobListener calls on the main
 * thread. "notify"/"complete" ends the job; "error" reports the message.
 */
public abstract class JobInfo extends AmObject implements EventListener {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public JobListener listener;
    public volatile boolean finished = false;
    public volatile boolean cancelled = false;

    public void stop() {
    }

    public void stopInterp() {
        stop();
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setListener(JobListener listener) {
        this.listener = listener;
    }

    public final JobListener getListener() {
        return listener;
    }

    @Override
    public void onEvent(String event, final String detail) {
        if (TextUtils.equals("notify", event) && TextUtils.equals("complete", detail)) {
            finished = true;
            handler.post(() -> {
                if (listener != null) {
                    listener.onJobEnd(this);
                }
            });
        } else if (TextUtils.equals("error", event)) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onJobEvent(this, true, detail);
                }
            });
        }
    }

    @Override
    public void onTwoArgEvent(int eventCode, final long current, final long total) {
        handler.post(() -> {
            if (listener != null) {
                listener.onJobProgress(this, current, total);
            }
        });
    }
}
