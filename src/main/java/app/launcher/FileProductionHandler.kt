/*
 * Handles each produced file in a chain that walks a list of items one index at a time. When the
 * file exists it is queued for upload and the shared BooleanRef is set true; it is never reset
 * here, so it stays true once any upload was queued. A missing file is only logged. Either way the
 * chain moves on to index + 1, so one failure does not stop the rest. Mode 0 treats items as
 * VideoTemplate project uploads with the template's folder. Other modes treat them as ResultItem
 * creation uploads tagged with the result's type name.
 */
package app.launcher

import android.util.Log
import app.background.VideoTemplate
import com.torletro.cesar.glfxwrapper.GlfxUtils
import sytevo.data.ResultItem
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class FileProductionHandler(
    private val host: CloudProjectFragment,
    private val item: Any?,
    private val state: Ref.BooleanRef,
    private val index: Int,
    private val list: ArrayList<Any?>,
    private val mode: Int
) : (File?) -> Unit {

    override fun invoke(file: File?) {
        when (mode) {
            0 -> {
                val template = item as VideoTemplate
                if (file != null && file.exists()) {
                    // The extension check ignores case. For example, clip.MP4 becomes
                    // project_video, while a.png or a file with no extension becomes
                    // project_image.
                    val mediaType = if (file.extension.lowercase() == "mp4") "project_video" else "project_image"
                    host.viewModel.enqueueUpload(file, mediaType, "", template.getFolder())
                    this.state.element = true
                } else {
                    GlfxUtils.logWithTag(
                        "[SyteVo] onUploadButtonTapped | production failed for: ",
                        template.getName(),
                        "CloudPromeoPickerFragment"
                    )
                }
                showMovieFromList(this.list, host, this.state, index + 1)
            }

            else -> {
                val result = item as ResultItem
                if (file != null && file.exists()) {
                    val mediaType = if (file.extension.lowercase() == "mp4") "creation_video" else "creation_image"
                    host.viewModel.enqueueUpload(
                        file,
                        mediaType,
                        result.type.name,
                        null
                    )
                    this.state.element = true
                } else {
                    Log.d(
                        "CloudPromeoPickerFragment",
                        "onUploadButtonTapped | production failed for: ${result.displayName}"
                    )
                }
                showImportedProject(this.list, host, this.state, index + 1)
            }
        }
    }
}
