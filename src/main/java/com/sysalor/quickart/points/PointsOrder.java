package com.sysalor.quickart.points;

import kotlinx.coroutines.E_2;
import kotlinx.coroutines.M_2;
import kotlinx.coroutines.GlobalScope;

public abstract class PointsOrder {

    /**
     * Starts the order check on a0_2.a with M_2.b as its context.
     */
    public static void check() {
        E_2.u(GlobalScope.INSTANCE, M_2.b, null, new PointsOrder$check$1(null), 2);

    }

}
