/*
 * Fixes a person-segmentation model to a 384 by 384 input and the relative path of its TFLite file
 * under ml.
 */
package segmentation

import android.content.Context
import java.io.File

internal open class PersonSegModel(context: Context) : BasePersonSegModel(context) {
    final override val inputWidth: Int get() = 384
    final override val inputHeight: Int get() = 384
    final override val modelPath: String get() = "ml${File.separator}PersonSeg_v2_384.tflite"
}
