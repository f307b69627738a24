package com.sysalor.quickart.points;

import kotlinx.coroutines.B_2;
import kotlinx.coroutines.GlobalScope;

/**
 * Launches the points order check in a global scope, without a result.
 */
public abstract class PointsChecker {
    public static void check() {
        B_2.v(GlobalScope.INSTANCE, null, null, new PointsOrder$check$1(null), 3);
    }
}
