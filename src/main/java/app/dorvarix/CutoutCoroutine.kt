/*
 * Resolves the source to a readable file, writes its absolute path back into the SourceInfo, and
 * collects the cutout flow into a NativeSegmentationMask bound to the view model. When nothing
 * resolves, it logs the problem and posts a FileNotFoundException on progressMutable.
 */
package app.dorvarix

import app.background.BitmapUtils
import app.background.CutoutFlow
import app.background.SourceInfo
import app.log.LogHelper
import java.io.FileNotFoundException

internal class CutoutCoroutine(
    private val source: SourceInfo,
    private val viewModel: BackgroundViewModel
) {
    suspend fun run() {
        val resolvedFile = BitmapUtils.resolveFile(source.getUri(), source.path)

        if (resolvedFile != null) {
            source.path = resolvedFile.absolutePath
            val task = CutoutFlow.cutoutFlow(resolvedFile)
            task.collect(NativeSegmentationMask(viewModel))
        } else {
            LogHelper.error(viewModel.tag, "doCutout: unable to resolve a readable source file")
            viewModel.progressMutable.postValue(FileNotFoundException("Cutout source is not available"))
        }
    }
}
