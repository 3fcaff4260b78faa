package generation

import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.background.FileUtils
import app.background.SourceInfo
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import java.io.File

/**
 * Result callback of QuaveRioActivity's image picker (ClipSelectionActivity in QuaveRio mode).
 * mode 0: the picked clip becomes the source image, resized by compressImage,
 * then shown by showSourcePreview.
 */
class ImageResultCallback(
    @JvmField
    val activity: QuaveRioActivity,
    @JvmField
    val mode: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (mode) {
            else -> {
                if (result.resultCode != Activity.RESULT_OK) return
                // A missing extra or a value of another type leaves the current source unchanged.
                val sourceInfo = result.data?.getSerializableExtra("com.torletro.vad.CLIP_SOURCE_INFO") as? SourceInfo
                    ?: return
                // The same steps as an edit info in onCreate: the form state is reset and the
                // cache directory wiped before compressImage writes the new source image.
                activity.formState.resizedFile = null
                activity.formState.resizedImageUri = null
                activity.promptViewModel.promptTemplateDefaultSize = null
                FileUtils.delete(activity.imageCacheDir)
                activity.imageCacheDir.mkdirs()
                val imageFile = activity.compressImage(File(sourceInfo.path))
                activity.formState.sourceFilePath = sourceInfo.path
                activity.formState.resizedFile = imageFile
                activity.formState.resizedImageUri = Uri.fromFile(imageFile)
                activity.showSourcePreview()
            }
        }
    }
}
