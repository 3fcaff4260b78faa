/*
 * Extends RectFloat's position, size and pivot with one more RectFloat, originalTranslateInfo.
 */
package app.background

class OriginalTranslateInfo(
    left: Float,
    top: Float,
    width: Float,
    height: Float,
    pivotX: Float,
    pivotY: Float,
    val originalTranslateInfo: RectFloat,
) : RectFloat(left, top, width, height, pivotX, pivotY)
