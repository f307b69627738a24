/*
 * Runnable that delivers one kind of timeline or export notification, chosen by type, from a
 * TimelineContext to its listeners. For progress types it snapshots state under the context.f lock
 * and calls listeners only after releasing it, so callbacks never run with that lock held. Other
 * types act on the context directly.
 */
package app.timeline2;

import hl.productor.aveditor.TimelineContext;

public final class TimelineNotifier implements Runnable {
    public final TimelineContext context;
    public final int type;

    public TimelineNotifier(TimelineContext ctx, int kind) {
        this.type = kind;
        this.context = ctx;
    }

    @Override
    public final void run() {
        TimelineContext ctx;
        boolean dirty;
        long val1, val2;

        switch (type) {
            case 0:
                synchronized (context.f) {
                    ctx = context;
                    // Flag g is cleared as it is read, so if several of these runs queue up after
                    // one update, only the first reports it.
                    if (ctx.g) {
                        ctx.g = false;
                        dirty = true;
                        val1 = ctx.h;
                        val2 = ctx.i;
                    } else {
                        dirty = false;
                        ctx = null;
                        val1 = 0;
                        val2 = 0;
                    }
                }
                if (dirty) {
                    TimelineListener listener = context.e;
                    if (listener != null) {
                        // The duration comes from the h snapshot through TimelineContext.i, while
                        // the position passed on is the i snapshot.
                        long dur = TimelineContext.i(context, context.c(), val1);
                        listener.onUpdateCurTlPosition(val2, dur);
                    }
                }
                break;

            case 1:
                synchronized (context.f) {
                    ctx = context;
                    dirty = ctx.j;
                    if (dirty) {
                        val1 = ctx.k;
                        val2 = ctx.l;
                    } else {
                        val1 = 0;
                        val2 = 0;
                    }
                    // j is cleared whether or not it was set. The k snapshot goes out as the
                    // duration and l as the current export position.
                    ctx.j = false;
                }
                if (dirty) {
                    ExportListener exportListener = context.d;
                    if (exportListener != null) {
                        exportListener.onUpdateCurExportPosition(val2, val1);
                    }
                }
                break;

            case 2:
                ctx = context;
                if (ctx.e != null) {
                    long pos = ctx.q().i();
                    long dur = context.p();
                    ctx.e.onUpdateCurTlPosition(pos, dur);
                }
                break;

            case 3:
                ctx = context;
                // The q flag is reset before the call, so it is already clear when
                // TimelineContext.f runs.
                ctx.q = false;
                int ret = TimelineContext.f(ctx, ctx.c(), ctx.p);
                if (ret == 1) {
                    context.j();
                }
                break;

            case 4:
                ctx = context;
                if (ctx.d != null && context.r()) {
                    context.d.onHwVideoEncodeError();
                }
                break;

            default:
                long timestamp = System.currentTimeMillis();
                ctx = context;
                if (ctx.d != null) {
                    ctx.d.onExportEnd();
                }
                break;
        }
    }
}
