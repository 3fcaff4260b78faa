/*
 * Records a finished cutout in AldeRixManager.currentImage: the source file, the cutout file and a
 * file URI built from the cutout file. It then sets the shared flag to true, and
 * BitmapFlowCollector calls it on the main thread.
 */
package app.alderix.result

import android.net.Uri
import app.background.AldeRixManager
import java.io.File
import kotlin.jvm.internal.Ref

internal class CutoutFileSaver(
    private val sourceFile: File?,
    private val cutoutFile: File?,
    private val flagRef: Ref.BooleanRef
) {

    fun save() {
        AldeRixManager.currentImage.imageFile = sourceFile
        AldeRixManager.currentImage.cutoutImageFile = cutoutFile
        // A null cutoutFile clears processedUri as well.
        AldeRixManager.currentImage.processedUri = cutoutFile?.let { Uri.fromFile(it) }
        // The flag is set even when either file is null.
        flagRef.element = true
    }
}
