package hl.productor.aveditor;

import androidx.annotation.Keep;

/**
 * Three floats (a position) passed to the engine.
 */
@Keep
public class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
