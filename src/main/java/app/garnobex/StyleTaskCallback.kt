/*
 * Runs one of four callbacks, chosen by kind, and casts the untyped constructor fields to
 * different types in each branch. Kinds 0 to 2 pass a loaded result to a runnable on the main
 * thread. Any other kind checks the detected faces and reports the tag either as a success or as a
 * failure with an exception.
 */
package app.garnobex

import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.background.FaceDetectionHelper
import app.background.VideoTemplate
import app.launcher.FileTaskRunnable
import app.launcher.ProjectSelectionFragment
import app.pip.trim.MultiTaskRunnable
import sytevo.data.ResultItem
import com.torletro.videoaddesigner.syteVo.activity.SyteVoViewerActivity
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.styletool.adapter.StyleCategoryAdapter
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import catalog.PremiumCatalog
import java.io.File

/**
 * Combines several task callbacks using an integer task id.
 */
class StyleTaskCallback(
    private val target: Any?,
    private val fragment: Any?,
    private val source: Any?,
    private val extra: Any?,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val list = value as List<PremiumCatalog.StyleCategory>
                (target as StyleCategoryAdapter).categories = list
                val f = fragment as StyleToolSubFragment
                // Posting defers MultiTaskRunnable until the root view's message queue runs it,
                // which happens after the new categories have been assigned.
                f.binding.rootView.post(
                    MultiTaskRunnable(
                        source as PremiumCatalog,
                        f,
                        extra as LinearLayoutManager,
                        target
                    )
                )
            }
            1 -> {
                val file = value as File
                val project = target as ProjectSelectionFragment
                // The loaded file goes to FileTaskRunnable on the activity's UI thread, together
                // with the dialog, the result item and the template.
                project.projectSelectionActivity.runOnUiThread(
                    FileTaskRunnable(
                        fragment as Dialog,
                        file,
                        source as ResultItem,
                        project,
                        extra as VideoTemplate,
                        0
                    )
                )
            }
            2 -> {
                val file = value as File
                val activity = target as SyteVoViewerActivity
                activity.runOnUiThread(
                    FileTaskRunnable(
                        fragment as Dialog,
                        file,
                        activity,
                        source as ResultItem,
                        extra as VideoTemplate
                    )
                )
            }
            else -> {
                val faces = value as List<Face>
                var ok = false
                if (faces.isNotEmpty()) {
                    val img = source as InputImage
                    // A face passes when its bounding box covers at least an eighth of the image;
                    // for a 640x480 image the threshold is 38400, so a 200x200 box (40000) passes.
                    val threshold = img.width * img.height * 0.125f
                    ok = faces.any { (it.boundingBox.width() * it.boundingBox.height()).toFloat() >= threshold }
                }
                // On success, extra is called with the tag held in fragment. On failure, target is
                // called with the tag and NoFaceException if the list is empty, or
                // SmallFaceException if every face is too small.
                if (ok) {
                    (extra as Function1<String, Any?>?)?.invoke(fragment as String)
                } else {
                    @Suppress("UNCHECKED_CAST", "UNUSED_EXPRESSION")
                    (target as Function2<String, Exception, Any?>?)?.invoke(
                        fragment as String,
                        if (faces.isEmpty()) FaceDetectionHelper.NoFaceException()
                        else FaceDetectionHelper.SmallFaceException()
                    )
                }
            }
        }
        return Unit
    }
}
