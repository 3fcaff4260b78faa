/*
 * Runs one of three tasks chosen by kind, with every field typed loosely and cast to what that
 * kind needs. Kinds 0 and 1 dismiss the dialog, sort an existing file into video or image by
 * extension and send it to the library, through the fragment's view model or the viewer activity.
 * Other kinds reuse the fields as font-download arguments.
 */
package app.launcher

import android.app.Dialog
import app.background.VideoTemplate
import app.background.FileUtils
import sytevo.data.ResultItem
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.util.FontDownloadTracker
import com.torletro.videoaddesigner.util.MissingFontUtil
import java.io.File
import java.io.Serializable
import java.util.Locale

// kind selects the task: 0 adds to the library from the project list, 1 from the AI creation viewer, otherwise font download.
class FileTaskRunnable(
    private val dialog: Any?,
    private val file: Serializable?,
    private val extra: Any?,
    private val host: Any?,
    private val callback: Any?,
    private val kind: Int
) : Runnable{
    /**
     * Builds the viewer-activity task with kind fixed to 1; note that host and extra swap places
     * when passed to the primary constructor.
     */
    constructor(
        dialog: Dialog,
        file: File?,
        host: SyteVoViewerActivity,
        extra: ResultItem?,
        callback: VideoTemplate?
    ) : this(dialog, file, extra, host, callback, 1)

    override fun run() {
        val defaultTag = ""
        var mediaType = "creation_video"
        when (kind) {
            0 -> {
                val extension: String
                (dialog as Dialog).dismiss()
                // A missing file ends the task after the dialog has already closed.
                val file = file as File?
                if (file != null && file.exists()) {
                    extension = FileUtils.getExtension(file).lowercase(Locale.ROOT)
                    // Only an extension that reads exactly mp4 after lowercasing counts as video,
                    // so Clip.MP4 is a video while clip.mov is filed as an image.
                    val isVideo = extension == "mp4"
                    val resultItem = extra as ResultItem?
                    val selectionFragment = host as ProjectSelectionFragment
                    // With a result item the upload is a creation tagged with its type name and no
                    // folder; otherwise it is a project upload with an empty tag and the
                    // template's folder.
                    if (resultItem != null) {
                        selectionFragment.libraryViewModel.uploadFile(file, if (!isVideo) "creation_image" else mediaType, resultItem.type.name, null)
                        selectionFragment.onAddedToLibrary()
                    } else {
                        selectionFragment.libraryViewModel
                            .uploadFile(
                                file, if (!isVideo) "project_image" else "project_video", "", (callback as VideoTemplate).folder
                            )
                        selectionFragment.onAddedToLibrary()
                    }
                }
            }

            1 -> {
                (dialog as Dialog).dismiss()
                val file = file as File?
                if (file != null && file.exists()) {
                    val extension = FileUtils.getExtension(file).lowercase(Locale.ROOT)
                    if (extension != "mp4") {
                        mediaType = "creation_image"
                    }
                    val resultItem = extra as ResultItem?
                    var tag: String? = null
                    // The tag falls back to the empty default when the result item, its type or
                    // the type's name is null.
                    if (resultItem != null) {
                        val type = resultItem.type
                        if (type != null) {
                            val typeName = type.name
                            if (typeName != null) {
                                tag = typeName
                            }
                        }
                    }
                    if (tag == null) {
                        tag = defaultTag
                    }

                    (host as SyteVoViewerActivity).exportToLibrary(
                        file,
                        mediaType,
                        tag, (callback as VideoTemplate?)?.folder)
                }
            }

            else -> {
                // Here file holds a list of names whose size is passed with the name carried in
                // dialog.
                val list = file as ArrayList<String>
                val size = list.size
                val tracker = FontDownloadTracker(
                    extra as ArrayList<String>,
                    list,
                    host as MissingFontUtil.MissingFontProgressCallback,
                    callback as String)

                MissingFontUtil.downloadFontByName(dialog as String, size, tracker)

            }
        }


    }

}
