package app.palette

/**
 * One palette entry: its colors as ARGB ints, in the order the palette applies them.
 */
data class ColorPaletteItem(val colors: List<Int>)
