package generator

import android.net.Uri
import app.alderix.result.BitmapFlowCollector
import app.background.BitmapUtils
import app.background.CutoutFlow
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The source image of the image-to-template page: where it lies, and its cutout that the later
 * steps read (the current image's cutout file and processed URI, BitmapFlowCollector).
 */
object ImageFileHelper {

    /** The file of [uri] (its [path]), as BitmapUtils resolves a picked image. */
    fun resolveFile(uri: Uri?, path: String?): File? = BitmapUtils.resolveFile(uri, path)

    /** Cuts the subject of [file] out (CutoutFlow) and records the cutout on the current image: true when done. */
    fun processFile(file: File): Flow<Boolean> = flow {
        val saved = Ref.BooleanRef()
        CutoutFlow.cutoutFlow(file).collect(BitmapFlowCollector(saved))
        emit(saved.element)
    }
}
