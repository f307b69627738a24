/*
 * Walks text in one of two modes fixed by the constructor. The four-argument form appends each
 * run's glyph outline to a caller's Path. The three-argument form unions each run's bounds into
 * its own RectF. Both keep a pen at (k, l) and advance k by each run's measured width. m() returns
 * false for n0_2 elements, and in bounds mode it first adds the bounds of the element they refer
 * to.
 */
package com.caverock.androidsvg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import text.TextProcessor;

public final class z0 extends TextProcessor {
    // 0: collects the text outline into a Path, 1: accumulates the text bounds into a RectF
    public final int j;
    public final C0_2 m;
    public final Object n;

    public float k;
    public final float l;

    public z0(C0_2 renderContext, float x, float y) {
        this.j = 1;
        this.m = renderContext;
        // The RectF starts empty, and RectF.union on an empty rectangle simply takes the other
        // box, so the origin never enters the result.
        this.n = new RectF();
        this.k = x;
        this.l = y;
    }

    @Override
    public final boolean m(m0_2 element) {
        switch (this.j) {
            case 0:
                return !(element instanceof n0_2);
            default:
                if (element instanceof n0_2) {
                    // The lookup of n goes through element.a, and a null result adds nothing. A
                    // found element is treated as K_2: its o is replayed through w0_2, and its
                    // matrix n, if set, moves the path before bounds are taken.
                    Z_2 referenced = element.a.d(((n0_2) element).n);
                    if (referenced != null) {
                        Path path = new w0_2(((K_2) referenced).o).a;
                        Matrix matrix = ((K_2) referenced).n;
                        if (matrix != null) {
                            path.transform(matrix);
                        }
                        RectF rectF = new RectF();
                        path.computeBounds(rectF, true);
                        ((RectF) this.n).union(rectF);
                    }
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public final void x(String str) {
        switch (this.j) {
            case 0:
                C0_2 renderContext = this.m;
                if (renderContext.U()) {
                    Path path = new Path();
                    renderContext.d.d.getTextPath(str, 0, str.length(), this.k, this.l, path);
                    ((Path) this.n).addPath(path);
                }
                this.k = renderContext.d.d.measureText(str) + this.k;
                break;
            default:
                C0_2 renderContext2 = this.m;
                if (renderContext2.U()) {
                    Rect rect = new Rect();
                    renderContext2.d.d.getTextBounds(str, 0, str.length(), rect);
                    RectF rectF = new RectF(rect);
                    // getTextBounds measures from the baseline origin, so the box is shifted to
                    // the pen. For example, bounds (0, -10, 30, 2) with k = 5 and l = 20 become
                    // (5, 10, 35, 22).
                    rectF.offset(this.k, this.l);
                    ((RectF) this.n).union(rectF);
                }
                this.k = renderContext2.d.d.measureText(str) + this.k;
                break;
        }
    }

    public z0(C0_2 renderContext, float x, float y, Path path) {
        this.j = 0;
        this.m = renderContext;
        this.k = x;
        this.l = y;
        this.n = path;
    }
}
