/*
 * Empty final class with no fields or methods, declared in the guide package.
 */
package com.sysalor.quickart.ui.activity.guide;

public final class GuideActivityHelper {
}
