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

    /** From screen coordinates (0..1, y down) to the engine's normalized ones (-1..1, y up). */
    public Vec3 SCSToNCS() {
        return new Vec3(x * 2f - 1f, 1f - y * 2f, z);
    }
}
