/*
 * Empty final class with no members; it declares nothing to call.
 */
package com.sysalor.quickart.ui.activity.crop;

public final class CropUtils {
}
