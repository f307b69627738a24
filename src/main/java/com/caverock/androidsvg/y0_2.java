/*
 * Draws each text run at the current position (j, k) with the paints held in the render context's
 * state. It then moves j right by the run's measured width, so consecutive runs sit side by side.
 */
package com.caverock.androidsvg;

import text.TextProcessor;

public class y0_2 extends TextProcessor {
    public float j;
    public float k;
    public final C0_2 l;

    public y0_2(C0_2 renderContext, float x, float y) {
        this.l = renderContext;
        this.j = x;
        this.k = y;
    }

    @Override
    public void x(String str) {
        C0_2 renderContext = this.l;
        if (renderContext.U()) {
            A0_2 paintStyle = renderContext.d;
            // Flag b enables a draw with paint d and flag c a second draw with paint e. Both can
            // apply to the same text.
            if (paintStyle.b) {
                renderContext.a.drawText(str, this.j, this.k, paintStyle.d);
            }
            A0_2 paintStyle2 = renderContext.d;
            if (paintStyle2.c) {
                renderContext.a.drawText(str, this.j, this.k, paintStyle2.e);
            }
        }
        // Advance past the text just handled
        this.j = renderContext.d.d.measureText(str) + this.j;
    }
}
