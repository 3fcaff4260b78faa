package app.telrenor

import app.background.RenvaVanCache
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog

/**
 * Syncs the template list, then shows its first page.
 */
internal class TemplateLoadCoroutine(
    private val host: TelreNorProgressDialog,
) {

    suspend fun load() = with(host) {
        progressController.setToolType(StyleProgressDialog.StyleToolType.ElteTiaDownload)
        // The sync is started and then awaited, so resolving below sees the updated list.
        RenvaVanCache.syncTemplateList()
        RenvaVanCache.awaitSync()
        progressController.setToolType(StyleProgressDialog.StyleToolType.ElteTia)

        templateList = styleController().resolve(currentParams())

        // The first pageSize items are shown now; the rest stay in templateList for later pages.
        // With 25 items and pageSize 10, 10 are shown and 15 remain.
        val firstBatch = templateList.take(pageSize)
        templateList = templateList.takeLast(maxOf(templateList.size - pageSize, 0)).toMutableList()
        loadedCount += firstBatch.size
        appendTemplates(firstBatch, false)
    }
}
