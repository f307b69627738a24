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

    /** Fully transparent (alpha 0 or less). */
    public boolean transparent() {
        return w <= 0f;
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** A colour int (ARGB) as red, green, blue, alpha in 0..1: the same as new Vec4(color). */
    public static Vec4 argb2Vec4(int color) {
        return new Vec4(color);
    }

    /** Back to a colour int (ARGB): the inverse of Vec4(int). */
    public int argb() {
        return (Math.round(w * 255f) & 0xff) << 24 | (Math.round(x * 255f) & 0xff) << 16
                | (Math.round(y * 255f) & 0xff) << 8 | (Math.round(z * 255f) & 0xff);
    }
}
