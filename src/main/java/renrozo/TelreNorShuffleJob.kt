/*
 * Refreshes the template list, picks candidates for the current progress and queues a random
 * sample of them. The tool shows download mode while syncing and switches back before picking.
 */
package renrozo

import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog.StyleToolType
import app.background.RenvaVanCache
import app.download.syncTemplates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

suspend fun AiZenvinoFragment.shuffleTemplates() {
    styleTool.setToolType(StyleToolType.ElteTiaDownload)
    RenvaVanCache.syncTemplateList()
    // The listed templates are downloaded into RenroZo's folder, where pickTemplates reads them.
    suspendCoroutine { continuation -> GlobalScope.launch(Dispatchers.IO) { syncTemplates(continuation) } }
    // Picking waits until the cache sync has finished.
    RenvaVanCache.awaitSync()
    styleTool.setToolType(StyleToolType.ElteTia)

    pendingTemplates = resultViewModel.pickTemplates(progressFraction)

    // At most maxAttempts are taken. For example, a pool of 3 with maxAttempts 5 gives 3, and
    // counter grows by that real size.
    val subList = pendingTemplates.shuffled().take(maxAttempts).toMutableList()
    counter += subList.size

    addTemplates(subList, false)
}
