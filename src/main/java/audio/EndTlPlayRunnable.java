package audio;

import hl.productor.aveditor.TimelineContext;

/** Posted when the timeline reached its end while playing (kind 3): the frame listener's onEndTlPlay. */
public final class EndTlPlayRunnable implements Runnable {
    private final int state;
    private final int kind;
    private final TimelineContext context;

    public EndTlPlayRunnable(int state, int kind, TimelineContext context) {
        this.state = state;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
        if (kind == 3 && context.frameCaptureListener != null) {
            context.frameCaptureListener.onEndTlPlay();
        }
    }
}
