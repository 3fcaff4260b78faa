package app.garnobex

import app.background.BitmapUtils
import catalog.PremiumCatalog
import com.torletro.videoaddesigner.toolfragment.styletool.ApplyStyleCoroutine
import com.torletro.videoaddesigner.toolfragment.styletool.StyleClickListener
import com.torletro.videoaddesigner.toolfragment.styletool.StyleProgressDialog
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation

/**
 * Downloads the files of a style the device does not hold yet, then applies it the way
 * ApplyStyleCoroutine applies an available style. A failed download closes the progress dialog
 * and goes back to the original style.
 */
class StyleApplyCoroutine(
    private val newStyle: PremiumCatalog.CatalogItem,
    private val fragment: StyleToolSubFragment,
    private val adapter: StyleAdapter,
    private val listener: StyleClickListener,
    private val originalStyle: PremiumCatalog.CatalogItem,
    private val originalPosition: Int,
    private val newPosition: Int,
    private val completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val styleDir = fragment.currentFilePath
        try {
            withContext(Dispatchers.IO) {
                // Each resource lands in its own folder under the style model folder, named after
                // the last segment of its URL.
                for (res in newStyle.resources) {
                    val target = File(PremiumCatalog.CatalogItem.resourceDir(res.path), res.url.substringAfterLast('/'))
                    BitmapUtils.downloadFile(target, res.url)
                }
            }
        } catch (e: IOException) {
            fragment.isApplyingStyle = false
            fragment.styleDialog.dismissAllowingStateLoss()
            adapter.selectStyle(originalStyle.styleGuid())
            fragment.scrollToStyle(adapter, originalStyle.styleGuid())
            return
        }
        fragment.styleDialog.setToolType(StyleProgressDialog.StyleToolType.Apply)
        ApplyStyleCoroutine(fragment, newStyle, styleDir, adapter, originalStyle).run()
    }
}
