/*
 * Abstract base for gradient elements. It keeps child nodes in h, which a() returns as the live
 * list, plus a matrix, a Boolean, a spread value and a string. g() accepts only S children and
 * throws SVGParseException for anything else.
 */
package com.caverock.androidsvg;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public abstract class z_2 extends Z_2 implements X_2 {
    public List h = new ArrayList();
    public Matrix j;
    public Boolean i;
    public SVG$GradientSpread k;
    public String l;

    @Override
    public final List a() {
        return this.h;
    }

    @Override
    public final void g(b0_2 child) throws SVGParseException {
        if (child instanceof S) {
            this.h.add(child);
            return;
        }
        throw new SVGParseException("Gradient elements cannot contain " + child + " elements.");
    }
}
