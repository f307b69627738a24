package ratio

/**
 * The preview's aspect ratio (width / height) that sizes filters, transitions and theme effects;
 * 1.0 while a side is not known yet.
 */
fun calculatorRatioToDouble(width: Int, height: Int): Double =
    if (width > 0 && height > 0) width.toDouble() / height else 1.0

private val screenAspects = listOf(21.0 / 9, 16.0 / 9, 9.0 / 16, 3.0 / 2, 2.0 / 3, 4.0 / 3, 3.0 / 4, 1.0, 9.0 / 21)

/**
 * The engine-2 effect file number for an aspect ratio ("/{n}.videofx", "/{n}.webp"): 1-based index
 * of the nearest aspect in the theme aspect list (AEThemeConfig.ASPECT_21_9 ... ASPECT_9_21 order).
 * Callers fall back to /1.videofx when the effect has no file for that number.
 */
fun calculateScreenRatioFactor(ratio: Double): Int {
    var best = 0
    for (i in screenAspects.indices) {
        if (Math.abs(screenAspects[i] - ratio) < Math.abs(screenAspects[best] - ratio)) best = i
    }
    return best + 1
}
