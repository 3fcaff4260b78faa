/*
 * Appends the titles to the view model's cachedTemplates and the bodies to selectedPaths, keeping
 * whatever those lists already held.
 */
package app.alderix.result

import com.torletro.videoaddesigner.alderix.AldeRixResultFragment

internal class TemplateTextFiller(
    private val fragment: AldeRixResultFragment,
    private val titles: List<String>,
    private val body: List<String>
) {

    fun fill() {
        fragment.generatorViewModel.cachedTemplates.addAll(titles)
        fragment.generatorViewModel.selectedPaths.addAll(body)
    }
}
