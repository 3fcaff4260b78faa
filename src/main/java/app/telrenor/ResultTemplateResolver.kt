/*
 * Chooses one style guid at random from the first group whose key guid equals the result's
 * background style category, else an empty string.
 */
package app.telrenor

import app.dorvarix.StyleDataSource

internal class ResultTemplateResolver(
    private val owner: ElteTiaTemplateFragment,
) {
    fun resolve(): String {
        val allStyles = StyleDataSource().loadStyles()
        val resultStylesGroup = allStyles.entries.firstOrNull {
            it.key.guid == owner.resultInfo.productBgStyleCategoryGuid
        }?.value
        return resultStylesGroup?.randomOrNull()?.guid ?: ""
    }
}
