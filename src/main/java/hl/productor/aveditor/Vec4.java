package hl.productor.aveditor;

import androidx.annotation.Keep;

/**
 * Four floats passed to the engine; from a colour int: red, green, blue, alpha in 0..1.
 */
@Keep
public class Vec4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vec4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vec4(int color) {
        this(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
                ((color >>> 24) & 0xff) / 255f);
    }
}
