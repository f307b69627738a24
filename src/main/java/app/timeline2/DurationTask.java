/*
 * Runnable that, for type 0, reports time to the timeline listener as the new duration. For any
 * other type it treats time as an index passed to TimelineContext.h and calls j() when that
 * returns 1.
 */
package app.timeline2;

import hl.productor.aveditor.TimelineContext;

public final class DurationTask implements Runnable {
    public final TimelineContext context;
    public final long time;
    public final int type;

    public DurationTask(TimelineContext ctx, long pos, int kind) {
        this.type = kind;
        this.context = ctx;
        this.time = pos;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                context.e.onChangeTlDur(time);
                break;

            default:
                TimelineContext ctx = context;
                int idx = (int)time;
                int status = TimelineContext.h(ctx, ctx.c(), idx);
                if (status == 1) {
                    ctx.j();
                }
                break;
        }
    }
}
