/*
 * Turns a downloaded product-background result into the two files the editor takes back: an
 * inpainted background image and a cutout PNG for the PiP clip. It decodes the result along with
 * the source photo scaled to match, then runs InpaintProcessor on them. It writes the image under
 * product_background, and writes the cutout twice, under cutout and under cutout/mask. It then
 * switches to the main thread to pass both paths to saveResult. Write errors are printed, and the
 * flow continues with the paths it planned.
 */
package app.dorvarix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.util.ProjectManager
import com.google.android.material.snackbar.Snackbar
import app.background.BitmapUtils2
import app.background.BackgroundStyleStore
import app.imaging.InpaintProcessor
import dorvarix.model.ProductBackgroundResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/**
 * Runs on an IO thread; coroutineScope is used only for the final main-thread launch.
 */
internal suspend fun processAndSave(
    coroutineScope: CoroutineScope,
    filePath: String,
    result: ProductBackgroundResult,
    fragment: DorvaRixPreviewFragment,
    snackbar: Snackbar
) {
    // Opened from the home there is no project: the files go to the tool's cache folder.
    val productBackgroundDir = ScenePlayer.getInstance().projectItem?.let { ProjectManager.instance.getProjectPath(it) }
        ?: BackgroundStyleStore.cacheDir.path

    // Apply inpaint
    val inpaintedBitmap: Bitmap?

    val originalBitmap = BitmapFactory.decodeFile(filePath)
    val resolution = BitmapUtils2.getImageSize(filePath)
    val originalFileBitmap = BitmapFactory.decodeFile(result.sourceFilePath)
    // The source photo is scaled to the larger of the two size values, so a 1080 by 1920 result
    // gives 1920.
    val originalScaledBitmap = BitmapUtils2.decodeScaledBitmap(
        Math.max(resolution.numerator, resolution.denominator),
        result.sourceFilePath
    )

    val inpaintProcessor = InpaintProcessor()
    // initialize comes before applyImageInpaint and release comes after it, and a new processor is
    // built on every call.
    inpaintProcessor.initialize()
    val inpaintedResult = inpaintProcessor.applyImageInpaint(originalBitmap!!, originalScaledBitmap!!, fragment.inpaintMode)
    inpaintedBitmap = inpaintedResult.bitmap
    inpaintProcessor.release()

    originalScaledBitmap.recycle()
    originalBitmap.recycle()
    originalFileBitmap.recycle()

    // Save
    val inpaintedFile = File(filePath)
    // The target keeps the downloaded file's name. For example, result.png becomes
    // product_background/result.png inside the project or cache folder.
    val inpaintedFilePath = File(productBackgroundDir, "product_background").let { dir ->
        return@let File(dir, inpaintedFile.name)
    }
    try {
        // mkdir creates only the last folder, so productBackgroundDir must already exist.
        File(productBackgroundDir, "product_background").mkdir()
        // If the inpaint bitmap is null, the downloaded file is copied unchanged. Otherwise PNG is
        // used only for an exact lowercase "png" extension, and anything else becomes JPEG at
        // quality 100.
        if (inpaintedBitmap != null) {
            FileOutputStream(inpaintedFilePath).use { out ->
                inpaintedBitmap.compress(
                    if (inpaintedFile.extension == "png")
                        Bitmap.CompressFormat.PNG
                    else
                        Bitmap.CompressFormat.JPEG,
                    100,
                    out
                )
            }
        } else {
            // copyTo without overwrite throws if the target already exists. The catch prints the
            // error, and the existing file stays in place.
            inpaintedFile.copyTo(inpaintedFilePath)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        if (inpaintedBitmap != null && !inpaintedBitmap.isRecycled) inpaintedBitmap.recycle()
    }

    // Update PiP
    val pipClipFilePath: File?

    // A failed decode of the cutout throws here.
    val cutoutBitmap = BitmapFactory.decodeFile(result.cutoutFilePath)!!
    pipClipFilePath = File(
        productBackgroundDir,
        "cutout"
    ).let { pipDir ->
        File(pipDir, "mask").let { maskDir ->
            val fileName = "${System.currentTimeMillis()}.png"

            val pipFile =  File(pipDir, fileName)
            val maskFile = File(maskDir, fileName)

            try {
                pipDir.mkdir()
                maskDir.mkdir()

                // The cutout bitmap is the PiP clip's file in the cutout folder, and it is also
                // kept under the same name in the mask folder, where the tool reads the cutout
                // back for the clip (MultiTaskRunnable).
                FileOutputStream(pipFile).use { cutoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                FileOutputStream(maskFile).use { cutoutBitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                cutoutBitmap.recycle()
            }

            // This path is returned even if writing the cutout failed.
            return@let pipFile
        }
    }

    coroutineScope.launch(Dispatchers.Main) {
        saveResult(snackbar, fragment, result, inpaintedFilePath, pipClipFilePath)
    }
}
