package app.background

/**
 * The color tools of the adjust panel. Brightness, contrast and saturation are parameters of one
 * color adjust effect, temperature and tint of the white balance effect, and hue of its own.
 */
enum class ToolType {
    Brightness,
    Temperature,
    Contrast,
    Saturation,
    Hue,
    Tint
}
