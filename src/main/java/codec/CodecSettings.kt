package codec

import androidx.work.impl.model.e_2

/**
 * The engine's codec settings for exports: whether hardware encoding/decoding is used now
 * (hwEncodeMode/hwDecodeMode) and by default, and the output size the editor renders at. Written
 * from its callers (MediaDatabase).
 */
object CodecSettings {
    @JvmField
    var hwEncodeMode: Boolean = true

    @JvmField
    var hwDecodeMode: Boolean = true

    @JvmField
    var hwEncodeDefault: Boolean = true

    @JvmField
    var hwDecodeDefault: Boolean = true

    /** Whether the theme background behind the clips is black (the theme picks it; off by default). */
    @JvmField
    var isBackgroundBlack: Boolean = false

    /**
     * The output width (width = true) or height for a screen of the given size: the default encode
     * size (e_2.e x e_2.f, already cut to the screen by EnVideoEditor.initVideoEditor), turned to
     * the screen's orientation.
     */
    @JvmStatic
    fun getOutputDimension(screenWidth: Int, screenHeight: Int, width: Boolean): Int {
        val longSide = maxOf(e_2.e, e_2.f)
        val shortSide = minOf(e_2.e, e_2.f)
        val landscape = screenWidth >= screenHeight
        return if (width == landscape) longSide else shortSide
    }
}
