package app.editing.commands

import catalog.PremiumCatalog

/**
 * Makes the styled copy of a picture for the style guid a clip's extra info keeps: the style's
 * models run through applyStyleModel, which reuses a result already in the style cache. Null when
 * the style is not in the catalog or styling fails.
 */
object StyleMediaConverter {
    suspend fun convert(sourcePath: String?, styleGuid: String?): String? {
        val style = PremiumCatalog.findCategory(styleGuid) ?: return null
        return applyStyleModel(sourcePath, style)
    }
}
