/*
 * Holds one detected object's box, label, confidence, track id and optional mask Bitmap, and
 * derives the box center from its corner and size.
 */
package hl.productor.aveditor.ffmpeg;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class TrackedObject {

    public float box_x;
    public float box_y;
    public float box_width;
    public float box_height;

    /**
     * Stays -1, like trackId, unless the full constructor sets it.
     */
    public int label = -1;

    public float prob = 0.f;

    public int trackId = -1;

    public Bitmap mask = null;

    public TrackedObject(){
        box_x = 0.f;
        box_y = 0.f;
        box_height = 0.f;
        box_width = 0.f;
    }

    public TrackedObject(float x, float y, float width, float height, int l, float p, int trackId, Object mask)
    {
        box_x = x;
        box_y = y;
        box_width = width;
        box_height = height;
        label = l;
        prob = p;
        this.trackId = trackId;
        // A null mask passes through; any non-Bitmap object throws ClassCastException.
        this.mask = (Bitmap)mask;
    }

    public float getCenterX() {
        // Float division keeps odd halves, so x 10 and width 5 give 12.5.
        return box_x + (box_width / 2);
    }

    public float getCenterY() {
        return box_y + (box_height / 2);
    }
}
