/*
 * Receives playback position, duration changes, captured frames and end-of-playback notifications.
 */
package app.timeline2;

import android.graphics.Bitmap;

public interface TimelineListener {
    void onUpdateCurTlPosition(long position, long totalDuration);

    void onChangeTlDur(long newDuration);

    void onCapturedFrame(int width, Bitmap frame);

    void onEndTlPlay();
}
