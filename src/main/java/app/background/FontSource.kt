package app.background

/**
 * The fonts the magic designer's (ElteTia) templates are built with, by name, which RenvaVanCache
 * downloads ahead of use. The list is the maker's content, which the tree does not hold, so it has
 * no entries; the designer's own font lists sit in RenvaVanCache.
 */
enum class FontSource(val fontName: String)
