/*
 * Pairs an angle with the colors of a gradient.
 */
package vip.benefits

class GradientStyle(
    val angle: Float,
    val colors: IntArray
)
