package editor;

import hl.productor.aveditor.TimelineContext;

/**
 * The timeline context's posted tasks, one class, the kind picks the body: 0 the first frame
 * after a play/seek (position to the frame listener), 1 play or export progress, 2 a seek that
 * finished (position to the play listener), 3 the delayed seek check (lets the next one be
 * scheduled), 4 the hardware video encoder failed, 5 the export's muxer finished (export end).
 */
public final class TimelineContextTask implements Runnable {
    private final TimelineContext context;
    private final int kind;

    public TimelineContextTask(TimelineContext context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        TimelineContext c = context;
        long pts;
        long duration;
        switch (kind) {
            case 0:
                synchronized (c.lock) {
                    c.firstFramePosted = false;
                    pts = c.playPts;
                    duration = c.playDuration;
                }
                if (c.frameCaptureListener != null) c.frameCaptureListener.onUpdateCurTlPosition(pts, duration);
                break;
            case 1:
                synchronized (c.lock) {
                    c.playProgressPosted = false;
                    pts = c.progressPts;
                    duration = c.progressDuration;
                }
                if (c.isExporting() && c.exportListener != null) {
                    c.exportListener.onUpdateCurExportPosition(pts, duration);
                } else if (c.playListener != null) {
                    c.playListener.onUpdateCurTlPosition(pts, duration);
                }
                break;
            case 2:
                if (c.playListener != null) c.playListener.onUpdateCurTlPosition(c.getPlayPts(), c.playDuration);
                break;
            case 3:
                c.seekCheckScheduled = false;
                break;
            case 4:
                if (c.exportListener != null) c.exportListener.onHwVideoEncodeError();
                break;
            case 5:
                if (c.exportListener != null) c.exportListener.onExportEnd();
                break;
            default:
                break;
        }
    }
}
