package renrozo

import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog.StyleToolType
import app.background.RenvaVanCache

suspend fun AiZenvinoFragment.shuffleTemplates() {
    styleTool.setToolType(StyleToolType.ElteTiaDownload)
    RenvaVanCache.syncTemplateList()
    RenvaVanCache.awaitSync()
    styleTool.setToolType(StyleToolType.ElteTia)

    // Template choice depends on the current progress fraction.
    pendingTemplates = resultViewModel.pickTemplates(progressFraction)

    // At most maxAttempts templates, taken in random order; counter grows by the number actually
    // taken.
    val subList = pendingTemplates.shuffled().take(maxAttempts).toMutableList()
    counter += subList.size

    addTemplates(subList, false)
}
