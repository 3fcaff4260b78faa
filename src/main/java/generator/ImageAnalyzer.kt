package generator

import app.background.ImageToTextHelper.ImageToTextProgressResult
import app.background.OcrUploadFlow
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The photo-to-text step on the processed source image (OcrUploadFlow): its progress, then the
 * photo's text, or a last step without text when it fails.
 */
object ImageAnalyzer {

    fun analyze(file: File): Flow<ImageToTextProgressResult> = flow { OcrUploadFlow(file).run(this) }
}
