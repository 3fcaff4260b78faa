/*
 * Decodes an image file at a reduced size and runs the default ML Kit face detector on it. The
 * outcome goes to the caller's callbacks through listeners chained onto the detection task, and it
 * arrives asynchronously. The decode size is fixed once, when the object is initialised, from the
 * device's total memory. Each detectFaces call gets a new detector client and stores it in
 * faceDetector, replacing the previous one.
 */
package app.background

import android.graphics.Bitmap
import app.telrenor.SingleTargetCallbackDispatcher
import app.callbacks.DispatchCallback
import app.garnobex.StyleTaskCallback
import app.callbacks.TaskResultDispatchCallback
import app.callbacks.TaskFailureLogger
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.Face
import com.google.android.gms.tasks.OnCompleteListener

object FaceDetectionHelper {

    // region Types

    class NoFaceException(message: String? = "No face can be found.") : Exception(message)
    class SmallFaceException(message: String? = "Faces are too small.") : Exception(message)

    // endregion

    // region Fields

    @JvmField var faceDetector: FaceDetector? = null

    // 記憶體不超過 4000 MB 視為老舊裝置
    private val isOldDevice: Boolean = MemoryInfoProvider.INSTANCE.getTotalMemory() <= 4194304000L

    // 目標擷取 Bitmap 寬高: 老舊裝置寬高減半
    val sTargetImageWidth = if (isOldDevice) 540 else 1080
    val sTargetImageHeight = if (isOldDevice) 540 else 1080

    // endregion

    // region Methods

    // region Methods - face detect

    /***
     * 讀取圖片並以 ML Kit 偵測人臉, 結果交給各 callback
     */
    fun detectFaces(filePath: String, successCallback: SingleTargetCallbackDispatcher? = null, failCallback: ((String, Exception) -> Unit), completeCallback: SingleTargetCallbackDispatcher? = null) {
        // The file is decoded toward sTargetImageWidth × sTargetImageHeight in ARGB_8888. The
        // complete listener also receives this bitmap, together with the path.
        val bitmap = BitmapUtils2.decodeSampled(
            filePath,
            sTargetImageWidth,
            sTargetImageHeight,
            Bitmap.Config.ARGB_8888
        )
        // Rotation is given as 0, so the bitmap is analysed in the orientation it was decoded in.
        val image: InputImage = InputImage.fromBitmap(bitmap, 0)
        val client = FaceDetection.getClient()
        faceDetector = client
        if (client != null) {
            client.process(image).addOnSuccessListener(
                TaskResultDispatchCallback(
                    StyleTaskCallback(failCallback, filePath, image, successCallback, 3),
                    23
                )
            ).addOnFailureListener(
                FailureCallback(
                    failCallback,
                    filePath
                )
            ).addOnCanceledListener(
                TaskFailureLogger(28)
            ).addOnCompleteListener(
                DispatchCallback(
                    bitmap,
                    18,
                    completeCallback,
                    filePath
                ) as OnCompleteListener<List<Face>>
            )
        }
    }

    // endregion

    // endregion
}
