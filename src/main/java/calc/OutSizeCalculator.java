package calc;

import size.OutSize;

/**
 * The output size for a standard resolution and an aspect ratio: the short side is the standard
 * (480, 720, 1080, ...), the long side follows the ratio, and both are rounded down to a multiple
 * of 8, as video encoders want. Written from its callers (export size, project size estimates);
 * cropped tells whether the caller crops to the ratio, which leaves the size the same.
 */
public final class OutSizeCalculator {
    public final OutSize outSize;

    public OutSizeCalculator(int standard, double widthToHeight, boolean cropped) {
        int shortSide = standard;
        int longSide;
        if (widthToHeight >= 1.0d || widthToHeight <= 0.0d || Double.isNaN(widthToHeight)) {
            double ratio = widthToHeight >= 1.0d ? widthToHeight : 1.0d;
            longSide = (int) Math.round(shortSide * ratio);
            outSize = new OutSize(longSide / 8 * 8, shortSide / 8 * 8);
        } else {
            longSide = (int) Math.round(shortSide / widthToHeight);
            outSize = new OutSize(shortSide / 8 * 8, longSide / 8 * 8);
        }
    }
}
