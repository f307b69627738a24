/*
 * Element node whose tag name, as reported by n(), is "defs".
 */
package com.caverock.androidsvg;

public final class x_2 extends B_2 implements I_2 {
    @Override
    public final String n() {
        return "defs";
    }
}
