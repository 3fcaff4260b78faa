/*
 * Fixes a CtdNet model to a 160 by 160 input and the relative path of its TFLite file under ml.
 */
package segmentation

import android.content.Context
import java.io.File

internal open class CtdNetModel(context: Context) : BaseCtdNetModel(context) {
    final override val inputWidth: Int get() = 160
    final override val inputHeight: Int get() = 160
    final override val modelPath: String get() = "ml${File.separator}CTDNet_tinynetC_160.tflite"
}
