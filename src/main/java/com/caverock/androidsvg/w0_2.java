/*
 * Turns a stream of path commands into an android.graphics.Path and records the end of each
 * segment in b and c, so an arc knows where it starts. The constructor has the source replay its
 * commands into this object. A null source leaves the path empty.
 */
package com.caverock.androidsvg;

import android.graphics.Path;

public final class w0_2 implements L_2 {
    public final Path a = new Path();
    // Current point, used as the start of arcs
    public float b;
    public float c;

    public w0_2(L0_2 pathSource) {
        if (pathSource == null) {
            return;
        }
        pathSource.n(this);
    }

    @Override
    public final void close() {
        this.a.close();
    }

    @Override
    public final void c(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.a.cubicTo(x1, y1, x2, y2, x3, y3);
        this.b = x3;
        this.c = y3;
    }

    @Override
    public final void e(float x, float y) {
        this.a.lineTo(x, y);
        this.b = x;
        this.c = y;
    }

    @Override
    public final void b(float x, float y) {
        this.a.moveTo(x, y);
        this.b = x;
        this.c = y;
    }

    @Override
    public final void a(float x1, float y1, float x2, float y2) {
        this.a.quadTo(x1, y1, x2, y2);
        this.b = x2;
        this.c = y2;
    }

    @Override
    public final void d(float rx, float ry, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float x, float y) {
        // The arc is handed off with the current point as its start and this object as the target.
        // Afterwards the current point is set to the arc's end.
        C0_2.a(this.b, this.c, rx, ry, xAxisRotation, largeArcFlag, sweepFlag, x, y, this);
        this.b = x;
        this.c = y;
    }
}
