/*
 * Fixes a person-segmentation model to a 256 by 256 input and the relative path of its TFLite file
 * under ml.
 */
package segmentation

import android.content.Context
import java.io.File

internal open class Android256Model(context: Context) : BasePersonSegModel(context) {
    final override val inputWidth: Int get() = 256
    final override val inputHeight: Int get() = 256
    final override val modelPath: String get() = "ml${File.separator}Android_256x256.tflite"
}
