/*
 * A single Runnable whose work is chosen by the final kind field set at construction, with payload
 * holding the object to act on and mode an int argument. Kind 0 cancels notification id mode
 * through the service's e field, 1 runs a copied callback list, 2 checks remote config expiry, 3
 * checks for the end of timeline playback, and any other kind reposts itself on a Handler. Kind is
 * only set by the constructors, so the payload type must match it or run throws
 * ClassCastException.
 */
package app.notify;

import android.os.Handler;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.h;
import androidx.work.impl.foreground.SystemForegroundService;

import cn.thinkingdata.remoteconfig.receiver.TDRemoteConfigObservable;

import hl.productor.aveditor.TimelineContext;

import java.util.ArrayList;
import java.util.List;

import kotlin.reflect.AppStatics;

public final class CallbackTask implements Runnable {

    public final int kind;
    public Object payload;
    public int mode;

    /**
     * Gives kind 4 with payload null and mode 0, so run does nothing until payload is set to a
     * Handler. After that, each run reposts this task with a delay of mode milliseconds, so one
     * post starts a repeating loop.
     */
    public CallbackTask() {
        this.kind = 4;
    }

    public CallbackTask(int mode, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.mode = mode;
    }

    /**
     * The list is copied so later changes to the caller's list do not change which callbacks run.
     * A null list fails here with the given message rather than later in run.
     */
    public CallbackTask(List list, int mode, Throwable error) {
        this.kind = 1;
        Preconditions.checkNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                SystemForegroundService service = (SystemForegroundService) payload;
                service.e.cancel(mode);
                return;
            }
            case 1:
            {
                ArrayList list = (ArrayList) payload;
                int count = list.size();
                int mode = this.mode;
                // Mode 1 calls b() on every element and any other mode calls a(), in list order.
                if (mode != 1) {
                    for (int i = 0; i < count; i++) {
                        ((h) list.get(i)).a();
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        ((h) list.get(i)).b();
                    }
                }
                return;
            }
            case 2:
            {
                cn.thinkingdata.remoteconfig.task.c_2 scheduler = (cn.thinkingdata.remoteconfig.task.c_2) payload;
                // Mode 1 reads the scheduler's c list and any other mode reads its d list.
                ArrayList tasks = this.mode == 1 ?
                        cn.thinkingdata.remoteconfig.utils.a_2.c(scheduler.c) :
                        cn.thinkingdata.remoteconfig.utils.a_2.c(scheduler.d);
                int count = tasks.size();
                int i = 0;
                while (i < count) {
                    cn.thinkingdata.remoteconfig.task.f_2 pair = (cn.thinkingdata.remoteconfig.task.f_2) tasks.get(i);
                    i++;
                    cn.thinkingdata.remoteconfig.core.e_2 client = cn.thinkingdata.remoteconfig.core.e_2.d(pair.a);
                    if (client == null) {
                        continue;
                    }
                    String key = pair.b;
                    cn.thinkingdata.remoteconfig.core.g_2 config = client.c.a(key);
                    if (config == null) {
                        continue;
                    }
                    // g is compared with the current time in whole seconds; for example, g = 1700
                    // with now at 1701 s makes expired true. A g of 0 is below any current time,
                    // so it is also logged as expired.
                    boolean expired = System.currentTimeMillis() / 1000L > config.g;
                    if (expired) {
                        AppStatics.logInfo("remote config is expired");
                    }
                    boolean shouldNotify = config.g == 0L || expired;
                    if (shouldNotify) {
                        String version = (String) config.p.c;
                        TDRemoteConfigObservable.getInstance().notifyOnConfigExpired(pair.a, key, version);
                    }
                    // client.b(1, key, false) runs when the config was reported expired or when
                    // the pair's c flag is set, so a flagged entry is processed even when it has
                    // not expired.
                    if (shouldNotify || pair.c) {
                        client.b(1, key, false);
                    }
                }
                return;
            }
            case 3:
            {
                TimelineContext context = (TimelineContext) payload;
                int requestCode = this.mode;
                // Playback end is signalled only when hasReachedEnd accepts the current position,
                // with mode passed as its last argument.
                if (TimelineContext.hasReachedEnd(context, context.currentPosition(), requestCode)) {
                    context.listener.onEndTlPlay();
                }
                return;
            }
            default:
            {
                Handler handler = (Handler) payload;
                if (handler != null) {
                    handler.postDelayed(this, this.mode);
                }
                return;
            }
        }
    }
}
