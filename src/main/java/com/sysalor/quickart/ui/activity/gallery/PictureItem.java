/*
 * Mutable holder for one media entry: path, MIME type, coordinates, list position and checked
 * flag.
 */
package com.sysalor.quickart.ui.activity.gallery;

public final class PictureItem {
    public String path;
    public String mimeType;
    public double latitude;
    public double longitude;
    public int position;
    public boolean checked;
}
