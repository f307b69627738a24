/*
 * Draws each text run along a stored Path. j is the distance along the path, and k, fixed at 0 by
 * the constructor, is the offset from it.
 */
package com.caverock.androidsvg;

import android.graphics.Path;

public final class x0 extends y0_2 {
    public final C0_2 n;
    public final Path m;

    public x0(C0_2 renderContext, Path path, float offset) {
        super(renderContext, offset, 0.0f);
        this.n = renderContext;
        this.m = path;
    }

    @Override
    public final void x(String str) {
        C0_2 renderContext = this.n;
        if (renderContext.U()) {
            A0_2 paintStyle = renderContext.d;
            if (paintStyle.b) {
                renderContext.a.drawTextOnPath(str, this.m, this.j, this.k, paintStyle.d);
            }
            A0_2 paintStyle2 = renderContext.d;
            if (paintStyle2.c) {
                renderContext.a.drawTextOnPath(str, this.m, this.j, this.k, paintStyle2.e);
            }
        }
        // The distance advances by the measured width even when nothing was drawn, so later runs
        // keep their place along the path.
        this.j = renderContext.d.d.measureText(str) + this.j;
    }
}
