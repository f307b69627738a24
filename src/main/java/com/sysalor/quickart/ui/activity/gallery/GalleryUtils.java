/*
 * Empty final class with no members; it declares nothing to call.
 */
package com.sysalor.quickart.ui.activity.gallery;

public final class GalleryUtils {
}
