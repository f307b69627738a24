/*
 * Empty final class with no fields or methods, declared in the points package.
 */
package com.sysalor.quickart.ui.activity.points;

public final class PointsHelper {
}
