package capture;

import android.graphics.Bitmap;

import hl.productor.aveditor.TimelineContext;

/** Hands a captured frame (read from the GL framebuffer) to the frame listener on the main thread (kind 5). */
public final class FrameCaptureTask implements Runnable {
    private final TimelineContext context;
    private final int frameTime;
    private final Bitmap bitmap;
    private final int kind;

    public FrameCaptureTask(TimelineContext context, int frameTime, Bitmap bitmap, int kind) {
        this.context = context;
        this.frameTime = frameTime;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5 && context.frameCaptureListener != null) {
            context.frameCaptureListener.onCapturedFrame(frameTime, bitmap);
        }
    }
}
