package eltetia.model

import app.palette.PaletteViewModel

/**
 * The magic designer's colour palettes, taken from the palette catalogue of the colour tool,
 * as "#rrggbb" strings: the three-, four- or five-colour entries for that many colours (five for
 * more).
 */
object ColorPalettes {

    fun getPalettes(count: Int): List<List<String>> {
        val catalogue = PaletteViewModel()
        val palettes = when {
            count <= 3 -> catalogue.tripleColorPalettes
            count == 4 -> catalogue.quadColorPalettes
            else -> catalogue.fiveColorPalettes
        }
        return palettes.map { palette -> palette.colors.map { String.format("#%06x", it and 0xFFFFFF) } }
    }
}
