/*
 * Empty final class with no fields or methods, declared in the image package.
 */
package com.sysalor.quickart.ui.activity.image;

public final class ImageToolHelper {
}
