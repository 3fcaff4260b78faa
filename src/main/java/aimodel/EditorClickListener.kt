/*
 * Handles clicks for an ObjectRemovalFragment, and the action code given at construction decides
 * what a click does. BOUND and UNBOUND forward to the drawing view's undo and redo. OK saves the
 * edited bitmap as a PNG under the project's removal folder and wraps it in a MediaSourceItem. It
 * then hands that item to a scene or picture-in-picture clip handler and leaves the screen. Any
 * other code just backs out.
 */
package aimodel

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.background.MediaSourceItem
import app.background.FileUtils
import app.pip.ActivityResultAction
import app.pip.ClipIntentHandler
import app.pip.PipClipController
import util.PathUtils
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.files.FilePathResolver

class EditorClickListener(
    val editor: ObjectRemovalFragment,
    val action: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            BOUND -> editor.binding.drawingView.undo()
            UNBOUND -> editor.binding.drawingView.redo()
            OK -> {
                // With no source bitmap the OK click does nothing, and the editor stays open.
                val resultBmp = editor.binding.drawingView.sourceBitmap
                if (resultBmp != null) {
                    // Locale.US keeps the stamp's digits ASCII whatever the device locale is.
                    val stamp =
                        SimpleDateFormat(
                            "yyMMdd-HHmmss",
                            Locale.US
                        ).format(Date())
                    var origName = PathUtils.getNameWithoutExtension(File(editor.filePath ?: ""))
                    // Strips an earlier removal suffix so that names don't pile up:
                    // "beach-removal-<old stamp>" becomes "beach", and the new file is
                    // "beach-removal-<new stamp>.png".
                    val removalIndex = origName.indexOf("-removal-")
                    if (removalIndex > -1) {
                        origName = origName.substring(0, removalIndex)
                    }
                    val fileName = origName + "-removal-" + stamp + ".png"

                    val path = ProjectManager.instance.getProjectPath(
                        editor.sceneProvider?.getSceneEditor()?.projectItem
                    ) + File.separator + "removal"
                    val physicalFile = File(path + File.separator + fileName)
                    // The folder has to exist before FileOutputStream opens a file inside it.
                    FileUtils.ensureDirectory(File(path))
                    val uri = Uri.fromFile(physicalFile)
                    val fos = FileOutputStream(physicalFile)
                    // PNG is lossless, so Android ignores the quality value of 100 for this
                    // format.
                    val success = resultBmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    if (success) {
                        val sourceInfo = MediaSourceItem().apply {
                            isPhoto = true
                            setUri(uri)
                            this.path = FilePathResolver.getPath(editor.context, uri)
                            loadMetadata()
                        }
                        // Scene editing passes a removal flag and an optional crop border to
                        // ClipIntentHandler, while other editing passes only the source item to
                        // PipClipController. Each handler gets its own request code.
                        val action: ActivityResultAction = if (editor.isScene) {
                            val intent = Intent()
                            intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo)
                            intent.putExtra("com.torletro.vad.CLIP_FROM_REMOVAL", true)
                            // Only the first four values of roi are copied, so roi needs at least
                            // four entries.
                            editor.roi?.let { roi ->
                                intent.putExtra(
                                    "com.torletro.vad.CLIP_CROP_BORD",
                                    floatArrayOf(roi[0], roi[1], roi[2], roi[3])
                                )
                            }
                            ClipIntentHandler(
                                REQUEST_CODE_CLIP,
                                intent,
                                editor.sceneProvider,
                                editor.activityProvider
                            )
                        } else {
                            val intent = Intent()
                            intent.putExtra("com.torletro.vad.CLIP_SOURCE_INFO", sourceInfo)
                            PipClipController(
                                REQUEST_CODE_CLIP_PIP,
                                intent,
                                editor.sceneProvider,
                                editor.activityProvider
                            )
                        }
                        // The handler runs while the bitmap is still unrecycled and the editor's
                        // activity is still present.
                        action.run()
                    }
                    // The stream is closed whether or not compression succeeded; the bitmap is
                    // recycled only on success, so sourceBitmap must not be drawn after that.
                    if (success) {
                        resultBmp.recycle()
                    }
                    fos.close()
                    // After a failed compress the editor stays open, so the user can try again.
                    if (success) {
                        editor.activity?.onBackPressed()
                    }
                }
            }

            else -> {
                // Any action code other than the three constants closes the editor without saving.
                editor.activity?.onBackPressed()
            }
        }
    }

    /**
     * BOUND maps to undo, UNBOUND to redo and OK to save. The two private request codes let each
     * clip handler tell its own result apart.
     */
    companion object {
        const val BOUND: Int = 0
        const val UNBOUND: Int = 1
        const val OK: Int = 2

        private const val REQUEST_CODE_CLIP: Int = 2001
        private const val REQUEST_CODE_CLIP_PIP: Int = 1503
    }
}
