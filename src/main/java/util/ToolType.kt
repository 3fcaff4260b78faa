package util

/**
 * The colour adjustments the adjust tool edits, one slider each.
 */
enum class ToolType {
    Brightness,
    Temperature,
    Contrast,
    Saturation,
    Hue,
    Tint
}
