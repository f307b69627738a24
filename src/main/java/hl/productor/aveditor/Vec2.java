package hl.productor.aveditor;

import androidx.annotation.Keep;

/**
 * Two floats (a size, a scale, an offset) passed to the engine.
 */
@Keep
public class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
