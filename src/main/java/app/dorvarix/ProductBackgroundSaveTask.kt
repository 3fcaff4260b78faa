/*
 * Builds a one-clip project from a generated background picture and opens it. A project is made
 * from a built-in template at square aspect ratio and saved once. A picture-in-picture clip of the
 * file is then wrapped in an effect clip spanning the first scene and added to scene 0. The
 * project is saved again and its file path is handed to ProductBackgroundImportAction on the main
 * thread.
 */
package app.dorvarix

import app.background.FileUtils
import app.pip.SceneEditor
import com.google.android.material.snackbar.Snackbar
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.dorvarix.DorvaRixPreviewFragment
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager
import dorvarix.model.ProductBackgroundResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Saves [result] (its picture at [filePath]) as a new project, one clip over the first scene as
 * product on model's Edit does, then opens it in the editor (ProductBackgroundImportAction).
 */
internal suspend fun CoroutineScope.ProductBackgroundSaveTask(
    result: ProductBackgroundResult,
    fragment: DorvaRixPreviewFragment,
    filePath: String,
    snackbar: Snackbar
) {
    // The generated id becomes the project's name, and the same name later looks up the saved
    // project file's path for the import.
    val itemInfo = ProjectItem.fromTemplate(App.getDefaultTemplate0002Dir(), APPTemplateParser.AspectRatio.TAR_1_1)
    itemInfo.setProjectName(ProjectManager.generateProjectId())
    itemInfo.setSmbType("still")
    itemInfo.setProjectDirty(true)
    val projectEditor = SceneEditor(itemInfo, null)
    // Saved once so the project's folder exists, then again with the clip.
    ProjectManager.instance.saveProjectFile(projectEditor, fragment.requireActivity())
    val clip = TimelinePiPClip(filePath, FileUtils.getFileName(File(filePath), ""), 0, 0, 0)
    clip.setInTimeUs(0)
    // The out time is the first scene's duration, so the picture covers that whole scene; the
    // effect clip then runs from 0 to the clip's own duration.
    clip.setOutTimeUs(projectEditor.buildSceneItem(0, false, true).getSceneDuration())
    clip.syncEffectParams()
    val effectClip = MovieEffectClip()
    effectClip.setTimelineClip(clip)
    effectClip.setBeginUs(0)
    effectClip.setEndUs(clip.getDurationUs())
    val clipExtraMetadata = ExtraProjectInfo.ClipExtraInfo()
    clipExtraMetadata.setSourceFilePath(filePath)
    // Added to scene 0 with a null layer; the extra info keeps the picture's path as the clip's
    // source file.
    projectEditor.addSubItem(0, effectClip, clipExtraMetadata, null, true)
    ProjectManager.instance.saveProjectFile(projectEditor, fragment.requireActivity())
    // The import runs on the main thread and gets the path under the name set above.
    withContext(Dispatchers.Main) {
        ProductBackgroundImportAction(ProjectManager.instance.getProjectFilePath(itemInfo.getProjectName()), fragment, snackbar, result).run()
    }
}
