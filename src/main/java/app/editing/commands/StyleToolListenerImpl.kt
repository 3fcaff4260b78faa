/*
 * Turns style picks from the style tool into undoable StyleChangeCommands, and its companion
 * produces the styled image files. The companion fixes the decode size once from total device
 * memory and runs styling and mask framing on Dispatchers.IO. It builds output paths inside the
 * current project's folders, and these double as caches: a file already at the computed path is
 * returned without reprocessing.
 */
package app.editing.commands

import app.background.MemoryInfoProvider
import catalog.PremiumCatalog
import catalog.PremiumCatalog.CatalogItem
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.toolfragment.styletool.StyleToolSubFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import com.torletro.videoaddesigner.util.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class StyleToolListenerImpl(
    val activityProvider: ToolListenerActivityProvider<*>?,
    val sceneProvider: ToolListenerSceneProvider?
) : StyleToolSubFragment.StyleToolListener {

    companion object {
        val thumbnailWidth: Int
        val thumbnailHeight: Int

        init {
            val totalMemory = MemoryInfoProvider.INSTANCE.getTotalMemory()
            // More than 4000 MiB of total memory selects a 1080x1080 decode bound and anything
            // else 540x540, so a 3 GiB device gets 540.
            thumbnailWidth = if (totalMemory > 4000L * 1024 * 1024) 1080 else 540
            thumbnailHeight = if (totalMemory > 4000L * 1024 * 1024) 1080 else 540
        }

        suspend fun applyStyle(filePath: String?, styleId: String): String? {
            if (filePath != null) {
                // An unknown styleId yields null rather than throwing, just as a null path does.
                val style = PremiumCatalog.catalogItems.firstOrNull             { it -> it.id() == styleId }
                if (style != null) {
                    // Decoding, model inference and file writes block, so they run on the IO
                    // dispatcher.
                    return withContext(Dispatchers.IO) {
                        applyStyleModel(filePath, style)
                    }
                }
            }

            return null
        }

        /**
         * The mask-aware pass for a source in the project's "mask" folder: the styled image is
         * framed like that source (createMaskFile) and saved in the "mask" folder.
         */
        suspend fun applyMaskStyle(filePath: String?, style: CatalogItem, styledFilePath: String?, clip: MovieEffectClip?,
                                   extraInfo: ExtraProjectInfo.ClipExtraInfo?, sceneProvider: ToolListenerSceneProvider): String? =
            if (styledFilePath == null) null
            else withContext(Dispatchers.IO) { createMaskFile(filePath, style, styledFilePath, clip, extraInfo, sceneProvider) }

        fun getStyledFilePath(filePath: String, style: CatalogItem, extension: String): String {
            var styledFolder = File(ProjectManager.instance.getProjectPath(ScenePlayer.getInstance().projectItem), extension)
            if (!styledFolder.exists()) {
                // mkdir creates only the last folder, so the project folder must already exist.
                styledFolder.mkdir()
            }

            var nameWithoutExtension = File(filePath).nameWithoutExtension
            // keep only the part of the name before an existing "-style-" suffix
            val pos = nameWithoutExtension.indexOf("-style-")
            nameWithoutExtension = nameWithoutExtension.substring(0, if (pos > -1) pos else nameWithoutExtension.length)

            // For photo-style-a1.jpg with extension "mask" and guid g2, this gives
            // <project>/mask/photo-style-g2.jpg, so restyling replaces the old suffix instead of
            // stacking it.
            return (styledFolder.toString() + File.separator + nameWithoutExtension + "-style-"
                    + style.guid + "." + File(filePath).extension)
        }

        fun getStyleCachePath(filePath: String, style: CatalogItem): String {
            var styledFolder = File(ProjectManager.instance.getProjectPath(ScenePlayer.getInstance().projectItem), "style")
            if (!styledFolder.exists()) {
                styledFolder.mkdir()
            }

            // Unlike getStyledFilePath, the name is not trimmed, so this path always appends a new
            // "-style-" part to the source name.
            val nameWithoutExtension = File(filePath).nameWithoutExtension

            return (styledFolder.toString() + File.separator + nameWithoutExtension + "-style-"
                    + style.guid + "." + File(filePath).extension)
        }
    }

    override fun onStyleChanged(clip: MovieEffectClip?, originalStyleId: String?, styleId: String?, originalFilePath: String?, path: String?) {
        if (clip != null) {
            // Only effect and PiP clips are handled, and other clips or a null clip are ignored.
            if (ClipTypeChecker.isEffectClip(clip.timelineClip) || ClipTypeChecker.isPiPClip(clip.timelineClip)) {
                // Without a provider or scene info, the command targets scene 0.
                val sceneIndex = sceneProvider?.currentSceneInfo?.sceneIndex?.get() ?: 0
                val command =
                    StyleChangeCommand(
                        clip,
                        originalFilePath, originalStyleId, sceneIndex,
                        path, styleId,
                        this
                    )
                // The command is applied first and then registered with the undo manager.
                command.doCommand()
                UndoRedoManager.instance.addCommand(command)
            }
        }
    }
}
