package benefits

import vip.benefits.GradientStyle

/**
 * The VIP plan cells' styling from the sale page's first-open config: the selected cell's frame,
 * background and text, the unselected background, the discount tag's background and text, and
 * whether the config asks for dark text.
 */
data class ComboSpec(
    val selectedFrame: GradientStyle,
    val selectedBackground: GradientStyle,
    val unselectedBackground: GradientStyle,
    val selectedText: GradientStyle,
    val discountBackground: GradientStyle,
    val discountText: GradientStyle,
    val isDarkText: Boolean,
)
