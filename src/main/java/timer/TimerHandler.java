package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The timer handler of the remote-config scheduler (kind 3, TaskScheduler) and of the strategy
 * module (kind 4, the strategy binding), written from its callers: it runs on the owner's worker
 * looper. Messages posted with a Runnable run on that looper; the owner's own message codes (the
 * scheduled fetch retries, strategy task timers) have no handling written yet and are dropped.
 */
public class TimerHandler extends Handler {
    public final Object owner;
    public final int kind;

    public TimerHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
