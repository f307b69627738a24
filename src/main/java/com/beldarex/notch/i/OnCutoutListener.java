package com.beldarex.notch.i;

/** Told whether the screen has a display cutout (notch). */
public interface OnCutoutListener {
    void isHasCutout(boolean isHasCutout);
}
