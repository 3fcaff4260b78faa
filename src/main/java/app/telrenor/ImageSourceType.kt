package app.telrenor

/**
 * Where the magic designer's image comes from, which decides its credit cost: generated from text
 * (TTI), an imported image on a generated product background, or an imported image kept as is.
 */
enum class ImageSourceType {
    TTI,
    ProductBackground,
    FreeImport,
}
