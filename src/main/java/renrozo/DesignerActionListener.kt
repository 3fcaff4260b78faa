/*
 * Handles a click on a design-detail screen for the template at the adapter's selected position,
 * with the behaviour chosen by the action code. Code 0 attaches the project, marks the template
 * used and shows a confirmation. Any other code also cancels the view model's job, drops templates
 * without an image, and stops the scene player. It then copies the selected image into the
 * project's folder, saves the project and opens the edit activity on its project.json. Both
 * branches do nothing when the throttle reports the click as debounced or the view model finds no
 * project item for the template path.
 */
package renrozo

import android.content.Intent
import android.view.View
import app.background.ClickThrottle
import app.background.FileUtils
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.util.ProjectManager
import eltetia.model.ElteTiaResultData as ResultData
import app.alderix.result.ElteTiaDesignDetailFragment
import app.pip.SceneEditor
import java.io.File

class DesignerActionListener(val fragment: ElteTiaDesignDetailFragment, val action: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // A debounced click is ignored, so rapid repeat taps do not attach the same
                // project twice.
                if (!ClickThrottle.isDebounced()) {
                    val item = fragment.adapter.getItem(fragment.adapter.selectedPosition)
                    val templatePath = item.templatePath
                    val projectItem = fragment.viewModel.getProjectItem(templatePath)
                    if (projectItem != null) {
                        val index = fragment.adapter.selectedPosition
                        // getOrNull lets a selected position beyond the current template list pass
                        // a null image path instead of throwing.
                        val imagePath = fragment.viewModel.templates.value?.getOrNull(index)?.imagePath
                        fragment.attachProject(projectItem, index, imagePath)
                        ElteTiaDesignDetailFragment.markTemplateUsed(templatePath)
                        App.setViewText(R.string.ai_magic_designer_cancel_successful, fragment.binding.root)
                    }
                }
            }
            else -> {
                if (!ClickThrottle.isDebounced()) {
                    val item = fragment.adapter.getItem(fragment.adapter.selectedPosition)
                    val templatePath = item.templatePath
                    val projectItem = fragment.viewModel.getProjectItem(templatePath)
                    if (projectItem != null) {
                        val resultDataIndex = fragment.adapter.selectedPosition
                        val imagePath = fragment.viewModel.templates.value?.getOrNull(resultDataIndex)?.imagePath
                        // The running job is cancelled before the project is attached and the
                        // template list is rewritten below.
                        fragment.viewModel.job?.cancel()
                        fragment.attachProject(projectItem, resultDataIndex, imagePath)

                        fragment.viewModel.templates.also {
                            // Keeps only entries with a non-empty imagePath and writes the
                            // filtered copy back. Nothing is set when the list value is null.
                            it.value?.filterTo(ArrayList<ResultData>()) { it.imagePath.isNotEmpty() }?.let { list -> it.setValue(list) }
                        }

                        ScenePlayer.getInstance().stop()

                        val stillImageIndex = fragment.adapter.selectedPosition
                        val stillImageUri = fragment.viewModel.imagePathAt(stillImageIndex)
                        val element = ProjectManager.instance.getProjectFilePath(projectItem.projectName)
                        val directory = File(element)
                        // The project directory is created first so the image copy below has a
                        // destination.
                        if (!directory.exists()) {
                            directory.mkdirs()
                        }
                        val fileName = GlfxUtils.getFileName(stillImageUri)
                        val newFile = File(directory, fileName)
                        // The project is pointed at the new path inside its own directory before
                        // the file is copied there. For example, an image named pic.png ends up as
                        // <projectDir>/pic.png.
                        ElteTiaDesignDetailFragment.updateImagePath(projectItem, newFile.path)
                        FileUtils.copyFileIfExists(stillImageUri, newFile.path)
                        // When the template path is not an existing file, the part before the last
                        // underscore is marked instead. For example, t/a_2 becomes t/a.
                        if (File(templatePath).exists()) {
                            ElteTiaDesignDetailFragment.markTemplateUsed(templatePath)
                        } else {
                            ElteTiaDesignDetailFragment.markTemplateUsed(templatePath.substringBeforeLast("_"))
                        }
                        // Each scene index from 0 to sceneCount-1 is flagged as modified and the
                        // project is marked dirty before saveProjectFile is called.
                        SceneEditor(projectItem, null).also { sceneEditor ->
                            repeat(sceneEditor.sceneCount) { sceneIndex ->
                                sceneEditor.setSceneModified(sceneIndex)
                            }
                            sceneEditor.projectItem.isProjectDirty = true
                            ProjectManager.instance.saveProjectFile(sceneEditor, fragment.activity)
                        }
                        val projectDir = ProjectManager.instance.getProjectFilePath(projectItem.projectName)
                        val intent = Intent(fragment.activity, VADEditActivity::class.java)
                        // The editor receives the path of project.json inside the same project
                        // directory that received the copied image.
                        intent.putExtra("com.torletro.vad.PROJECT_PATH", projectDir + File.separator + "project.json")
                        intent.putExtra("com.torletro.vad.FROM_AI_MAGIC_DESIGNER", true)
                        intent.putExtra("com.torletro.vad.REQUIRE_PERMISSION", false)
                        fragment.startActivity(intent)
                    }
                }
            }
        }

    }
}
