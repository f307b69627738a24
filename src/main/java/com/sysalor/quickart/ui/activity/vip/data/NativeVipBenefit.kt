/*
 * Holds one VIP benefit row: its text, an optional highlighted part, and styling values such as
 * icon path, text color, gradient colors with their angle, and a font resource. The type constants
 * decide whether the row is drawn as highlighted. equals and hashCode are written out by hand so
 * that two rows with equal color arrays also hash equally.
 */
package com.sysalor.quickart.ui.activity.vip.data

data class NativeVipBenefit(
    val content: String,
    val highlightContent: String = "",
    val type: Int = TYPE_NORMAL,
    val iconPath: String = "",
    val textColor: Int? = null,
    val highlightColors: IntArray? = null,
    val highlightAngle: Float = 0f,
    val highlightFontRes: Int = 0,
) {
    fun isHighlight(): Boolean {
        // Both conditions must hold, so a TYPE_POINTS row with empty highlightContent is still
        // treated as normal.
        return type != TYPE_NORMAL && highlightContent.isNotEmpty()
    }

    // Colors are compared by content, not by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NativeVipBenefit

        if (content != other.content) return false
        if (highlightContent != other.highlightContent) return false
        if (type != other.type) return false
        if (iconPath != other.iconPath) return false
        if (textColor != other.textColor) return false
        // Two null arrays are equal, but one null and one non-null array are not.
        if (highlightColors != null) {
            if (other.highlightColors == null) return false
            if (!highlightColors.contentEquals(other.highlightColors)) return false
        } else if (other.highlightColors != null) return false
        if (highlightAngle != other.highlightAngle) return false
        if (highlightFontRes != other.highlightFontRes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + highlightContent.hashCode()
        result = 31 * result + type
        result = 31 * result + iconPath.hashCode()
        result = 31 * result + (textColor ?: 0)
        // contentHashCode pairs with the contentEquals check in equals, so equal rows hash alike;
        // a null array adds 0.
        result = 31 * result + (highlightColors?.contentHashCode() ?: 0)
        result = 31 * result + highlightAngle.hashCode()
        result = 31 * result + highlightFontRes
        return result
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_HIGHLIGHT = 1
        const val TYPE_CONCURRENT = 2
        const val TYPE_POINTS = 3
    }
}
