package app.alderix.result

import app.background.RenvaVanCache
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog

/**
 * Shows the download state while the template cache is prepared, then switches
 * back to the designer state and hands the templates to the template view model.
 */
class TemplateListLoader(
    private val fragment: AldeRixResultFragment,
    private val templates: List<APPTemplateParser.TemplateInfo>?,
) {
    /**
     * Order matters: the download state shows while the cache syncs, and the designer state
     * returns only after awaitSync finishes.
     */
    suspend fun load() {
        fragment.styleDialog.setToolType(StyleProgressDialog.StyleToolType.ElteTiaDownload)
        RenvaVanCache.syncTemplateList()
        // Suspends until the sync started above completes, so templates are submitted only once
        // the cache is ready.
        RenvaVanCache.awaitSync()
        fragment.styleDialog.setToolType(StyleProgressDialog.StyleToolType.ElteTia)
        // Passes the list as given, even when it is null.
        fragment.templateViewModel.submitTemplates(templates)
    }
}
