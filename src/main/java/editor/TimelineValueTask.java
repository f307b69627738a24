package editor;

import hl.productor.aveditor.TimelineContext;

/**
 * A timeline value handed to the listeners on the main thread: kind 0 the timeline's new length
 * (frame listener's onChangeTlDur), kind 1 a position update of event type 2 (play listener).
 */
public final class TimelineValueTask implements Runnable {
    private final TimelineContext context;
    private final long value;
    private final int kind;

    public TimelineValueTask(TimelineContext context, long value, int kind) {
        this.context = context;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            if (context.frameCaptureListener != null) context.frameCaptureListener.onChangeTlDur(value);
        } else if (context.playListener != null) {
            context.playListener.onUpdateCurTlPosition(value, context.playDuration);
        }
    }
}
