// Stands in for the on-device cutout model of the wysaid CGE native library (libCGE*.so), which no
// package serves: initialize() reports that no native model can be loaded.
package org.wysaid.myUtils;

import android.content.Context;

public class CutOutModel {
    private static final CutOutModel PORTRAIT = new CutOutModel();
    private static final CutOutSkyMobile SKY = new CutOutSkyMobile();

    /** 0: portrait cutout, 1: sky segmentation. */
    public static CutOutModel getInstance(int type) {
        return type == 1 ? SKY : PORTRAIT;
    }

    public boolean isInitialized() {
        return false;
    }

    public void initialize(Context context) {
        throw new UnsupportedOperationException("native cutout library not available");
    }
}
