/*
 * Handles the two buttons on the design detail page: the preview action attaches the selected
 * template's project to the fragment, and any other action turns that project into an editable one
 * and opens the editor. Both paths look up the selected template path in the fragment's view model
 * and do nothing if it has no project item. The import path runs in a fixed order: log the event,
 * cancel the view model's job, attach the project, clear results, stop playback, copy the selected
 * image into the project folder, save the project, then start the edit activity on that project's
 * file.
 */
package app.telrenor

import android.content.Intent
import android.view.View
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.log.AppLogEvent
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.log.LogKey
import com.torletro.videoaddesigner.util.ProjectManager
import app.background.RenvaVanCache
import app.background.FileUtils
import app.background.ClickThrottle
import app.pip.SceneEditor
import eltetia.model.ElteTiaResultData
import java.io.File
import app.alderix.result.ElteTiaDesignDetailFragment

class DesignerActionClickListener(private val detailFragment: ElteTiaDesignDetailFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = detailFragment
        when (action) {
            Action.SHOW_PREVIEW -> {
                // Both branches drop a click that comes right after another (a double tap acts once).
                if (!ClickThrottle.Gate.isDebounced())
                {
                    val adapter = fragment.adapter
                    val path = adapter.getItem(adapter.selectedPosition).templatePath
                    val item = fragment.viewModel().getProjectItem(path)
                    if (item != null) {
                        val position = fragment.adapter.selectedPosition
                        // getOrNull and the safe calls make imagePath null when the template list
                        // is unset or shorter than the position, for example position 3 with two
                        // templates; attachProject is still called then.
                        val imagePath = fragment.viewModel().templates.value
                            ?.getOrNull(position)?.imagePath
                        fragment.attachProject(item, position, imagePath)
                        ElteTiaDesignDetailFragment.markTemplateUsed(path)
                        App.setViewText(2131755972, fragment.binding.root)
                    }
                }
            }

            else -> {
                if (!ClickThrottle.Gate.isDebounced())
                {
                    // The guid is used only as the templateGuid value of the import log event
                    // below.
                    val templateGuid = ElteTiaDesignDetailFragment.templateGuidOf(fragment.templateId)
                    val adapter = fragment.adapter
                    val path = adapter.getItem(adapter.selectedPosition).templatePath
                    val item = fragment.viewModel().getProjectItem(path)
                    if (item != null) {
                        val position = adapter.selectedPosition
                        val imagePath = fragment.viewModel().templates.value
                            ?.getOrNull(position)?.imagePath

                        val options = RenvaVanCache.buildLogParams()
                        options[LogKey.templateGuid] = templateGuid
                        LogAgentUtils.logEvent(AppLogEvent.ElteTiaImport, options)
                        // The safe call skips cancelling when no job is set; the cancel runs
                        // before the project is attached and the results are cleared.
                        fragment.viewModel().job?.cancel()

                        fragment.attachProject(item, position, imagePath)
                        fragment.viewModel().clearResults()
                        ScenePlayer.getInstance().stop()

                        // copy the selected result image into the project folder
                        val sourceImagePath = fragment.viewModel().imagePathAt(adapter.selectedPosition)
                        val outputDir = File(ProjectManager.instance.getProjectFilePath(item.projectName))
                        if (!outputDir.exists()) {
                            outputDir.mkdirs()
                        }
                        // The copy keeps the source file's name, so an image named x.jpg lands as
                        // x.jpg inside the project folder; the item is given this destination path
                        // before the copy runs.
                        val imageFile = File(outputDir, GlfxUtils.getFileName(sourceImagePath))
                        ElteTiaDesignDetailFragment.updateImagePath(item, imageFile.path)
                        FileUtils.copyFileIfExists(sourceImagePath, imageFile.path)
                        ElteTiaDesignDetailFragment.markTemplateUsed(path)

                        val editor = SceneEditor(item, null)
                        // Every scene is marked modified before the project is marked dirty and
                        // saved, so the editor opens on the saved state.
                        for (i in 0 until editor.sceneCount) {
                            editor.setSceneModified(i)
                        }
                        editor.projectItem.setProjectDirty(true)
                        ProjectManager.instance.saveProjectFile(editor, fragment.activity)

                        // This is the same folder as outputDir; the edit activity receives the
                        // path of project.json inside it.
                        val projectDir = ProjectManager.instance.getProjectFilePath(item.projectName)
                        val intent = Intent(fragment.activity, VADEditActivity::class.java)
                        intent.putExtra("com.torletro.vad.PROJECT_PATH", projectDir + File.separator + "project.json")
                        intent.putExtra("com.torletro.vad.FROM_AI_MAGIC_DESIGNER", true)
                        intent.putExtra("com.torletro.vad.REQUIRE_PERMISSION", false)
                        fragment.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Only SHOW_PREVIEW is named, so every other action value takes the import branch.
     */
    private object Action {
        const val SHOW_PREVIEW = 0
    }
}
