/*
 * Collects text-recognition progress. On the final update, whose progress is exactly 1.0, it
 * stores non-empty text as AldeRixManager.currentImage.information and sets the shared flag.
 */
package app.alderix.result

import app.background.AldeRixManager
import app.background.ImageToTextHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class StringFlowCollector(private val flagRef: Ref.BooleanRef) : FlowCollector<ImageToTextHelper.ImageToTextProgressResult> {

    override suspend fun emit(value: ImageToTextHelper.ImageToTextProgressResult) {
        if (value.progress == 1.0f) {
            // Null text is treated as empty, so it leaves both the stored information and the flag
            // unchanged.
            val detectedText = value.resultText ?: ""
            if (detectedText.length > 0) {
                AldeRixManager.currentImage.information = detectedText
                flagRef.element = true
            }
        }
    }
}
