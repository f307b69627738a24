/*
 * Element node named "ellipse" by n(), holding four E_2 fields o to r.
 */
package com.caverock.androidsvg;

public final class y extends A_2 {
    public E_2 o;
    public E_2 p;
    public E_2 q;
    public E_2 r;

    @Override
    public final String n() {
        return "ellipse";
    }
}
