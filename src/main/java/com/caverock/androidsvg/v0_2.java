/*
 * Holds a point (a, b) and a direction (c, d) that starts as a unit vector and grows by adding
 * further unit directions, either toward given points or taken from another instance. Sums are not
 * renormalised, so the direction can exceed length one. An exactly opposite addition is replaced
 * by a perpendicular and flagged in e.
 */
package com.caverock.androidsvg;

public final class v0_2 {
    public float c = 0.0f;
    public float d = 0.0f;
    // Set when two exactly opposite directions had to be combined
    public boolean e = false;
    public final float a;
    public final float b;

    /**
     * A zero-length (dx, dy) leaves the direction at (0, 0) instead of dividing by zero.
     */
    public v0_2(float x, float y, float dx, float dy) {
        this.a = x;
        this.b = y;
        double length = Math.sqrt((dy * dy) + (dx * dx));
        if (length != 0.0d) {
            this.c = (float) (dx / length);
            this.d = (float) (dy / length);
        }
    }

    public final void a(float pointX, float pointY) {
        float deltaX = pointX - this.a;
        float deltaY = pointY - this.b;
        double length = Math.sqrt((deltaY * deltaY) + (deltaX * deltaX));
        if (length != 0.0d) {
            deltaX = (float) (deltaX / length);
            deltaY = (float) (deltaY / length);
        }
        float currentX = this.c;
        // The test uses exact float equality, so nearly opposite directions are still summed.
        // Example: direction (1, 0) with a point directly to the left gives (-1, 0), which
        // matches, so the direction becomes (0, -1) instead of the zero sum.
        if (deltaX == (-currentX) && deltaY == (-this.d)) {
            // Opposite directions would cancel out, so use the perpendicular instead
            this.e = true;
            this.c = -deltaY;
            this.d = deltaX;
            return;
        }
        this.c = currentX + deltaX;
        this.d += deltaY;
    }

    /**
     * Uses the same rule as a(float, float), but with the other instance's stored direction, which
     * may already be longer than one.
     */
    public final void b(v0_2 other) {
        float otherX = other.c;
        float currentX = this.c;
        if (otherX == (-currentX)) {
            float otherY = other.d;
            if (otherY == (-this.d)) {
                this.e = true;
                this.c = -otherY;
                this.d = other.c;
                return;
            }
        }
        this.c = currentX + otherX;
        this.d += other.d;
    }

    @Override
    public final String toString() {
        return kotlinx.coroutines.debug.internal.k_2.d(new StringBuilder("(").append(this.a).append(",").append(this.b)
                .append(" ").append(this.c).append(","), this.d, ")");
    }
}
