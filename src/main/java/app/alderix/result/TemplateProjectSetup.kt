/*
 * Builds a project from one template file, fills it with generated content for one scene, then
 * recolors it. The project is created first and published through projectHolder, and every later
 * step reads it back from that holder. A main-thread clearing step runs first, then five content
 * steps run one after another on the IO dispatcher. Afterwards a SceneEditor over the finished
 * project supplies the representative colors to replace. A random palette is redrawn until none of
 * its colors lies close to the dominant color of the first scene's PiP clip image, and the colors
 * are then matched and applied as one nested undo/redo command.
 */
package app.alderix.result

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import app.background.BitmapUtils2
import app.background.AldeRixManager
import app.color.ColorUtils
import app.color.ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand
import app.pip.SceneEditor
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * projectHolder is shared with the caller, which reads the built project from it after invoke
 * returns.
 */
class TemplateProjectSetup(
    private val fragment: AldeRixResultFragment,
    private val templatePath: String,
    private val projectHolder: Ref.ObjectRef<ProjectItem>,
    private val sceneIndex: Int,
    private val scenePlayer: ScenePlayer
) {
    /**
     * Builds the project for [templatePath], applies the generated design info to it
     * and recolors it with a palette that fits the first scene's image.
     */
    suspend operator fun invoke() {
        val designerGeneratorInfo = fragment.loadImageInfo(templatePath)
        // generatorInfo supplies the indexes, flags and font styles that the setup steps below
        // consume.
        val info = designerGeneratorInfo.generatorInfo
        val templateConfig = APPTemplateParser(templatePath).detectAspectRatio()
        val projectItem = ProjectItem.fromTemplate(
            templatePath, templateConfig)
        // The project is published before the main-thread step because RemoveItemCoroutine
        // receives only the holder, not the project itself.
        projectHolder.element = projectItem
        projectItem.fromLauncherMode = "image_to_template"
        withContext(Dispatchers.Main) {
            RemoveItemCoroutine(scenePlayer, projectHolder).invoke()
        }
        // On cancellation the holder still holds the new project, but none of the content or
        // palette steps run.
        if (!currentCoroutineContext().isActive) return
        val sceneId = sceneIndex
        val selectedTemplates = fragment.viewModel().cachedTemplates
        val selectedTemplate = if (selectedTemplates.isEmpty()) {
            ""
        } else {
            // The modulo wraps any non-negative sceneIndex onto the list: with 3 cached templates,
            // scene 5 uses index 2. An empty list yields an empty string instead; the text and
            // image choices below follow the same rule.
            selectedTemplates[sceneId % selectedTemplates.size]
        }
        val selectedTexts = fragment.viewModel().selectedPaths
        val selectedText = if (selectedTexts.isEmpty()) {
            ""
        } else {
            selectedTexts[sceneId % selectedTexts.size]
        }
        val imagePaths = fragment.viewModel().imagePaths
        val imagePath = if (imagePaths.isEmpty()) {
            ""
        } else {
            imagePaths[sceneId % imagePaths.size]
        }
        val currentState = AldeRixManager.currentImage
        // Falls back from the cropped cutout to the cutout image's path, then to an empty
        // string.
        val rootPath = currentState.cropCutoutImageFile?.absolutePath
            ?: currentState.cutoutImageFile?.absolutePath
            ?: ""

        val textProject = projectHolder.element
        val text = info.bgImageIdx
        val showText = info.isBGImageFixed
        // templateConfig must be non-null here; the !! throws a NullPointerException otherwise,
        // after the project has already been published.
        val textConfig = templateConfig!!
        withContext(Dispatchers.IO) {
            ImageMasterClipSetup(text, showText, textProject, textConfig).setup()
        }

        val firstImageProject = projectHolder.element
        // mainTitleIdx and mainTitleFontStyle are converted to Int and passed as the second and
        // fourth arguments together with the selected template string. The next step repeats this
        // pattern with bodyTextIdx, bodyTextFontStyle and the selected text.
        val firstImageWidth = info.mainTitleIdx.toInt()
        val firstImageHeight = info.mainTitleFontStyle.toInt()
        withContext(Dispatchers.IO) {
            FitTitleTextJob(firstImageProject, firstImageWidth, fragment, firstImageHeight, selectedTemplate)
                .run()
        }

        val secondImageProject = projectHolder.element
        val secondImageWidth = info.bodyTextIdx.toInt()
        val secondImageHeight = info.bodyTextFontStyle.toInt()
        withContext(Dispatchers.IO) {
            FitTitleTextJob(secondImageProject, secondImageWidth, fragment, secondImageHeight, selectedText)
                .run()
        }

        val sceneImageProject = projectHolder.element
        // Both the template clip and the PiP clip below use mainImageIdx. The first gets the
        // selected image path, and the second gets the cutout path chosen above.
        val sceneImageIndex = info.mainImageIdx.toInt()
        val sceneImageConfig = templateConfig!!
        withContext(Dispatchers.IO) {
            createTemplateClip(sceneImageIndex, sceneImageProject, fragment, imagePath, sceneImageConfig)
        }

        val sourceProject = projectHolder.element
        val sourceIndex = info.mainImageIdx.toInt()
        val sourceConfig = templateConfig!!
        withContext(Dispatchers.IO) {
            insertPiPClip(sourceIndex, sourceProject, fragment, rootPath, sourceConfig)
        }

        // Match the template's default palette colors with freshly generated ones
        val sceneEditor = SceneEditor(projectHolder.element, null)
        // One generated color is requested per representative color of the scene.
        val colorExpected = sceneEditor.representativeColors.size
        var paletteColors = AldeRixResultFragment.randomPalette(colorExpected)
        // An empty palette skips recoloring entirely, so the project keeps its template colors.
        if (paletteColors.isNotEmpty()) {
            val paletteTarget = SceneEditorPaletteTarget(sceneEditor)

            // Only scene 0 is examined. If it has no main item, no PiP clip or file path, or the
            // file fails to decode, the palette is applied without the closeness check.
            var sceneItem = sceneEditor.buildSceneItem(0, false, true)
            if (sceneItem != null && sceneItem.mainItem != null) {
                val clip = sceneItem.mainItem.timelineClip
                if (clip is TimelinePiPClip) {
                    val thumbnailPath = clip.filePath
                    if (thumbnailPath != null) {
                        val bitmapThumb = BitmapUtils2
                            .decodeSampled(thumbnailPath, 512, 512, Bitmap.Config.ARGB_8888)
                        if (bitmapThumb != null) {
                            val paletteBuilder = Palette.Builder(bitmapThumb)
                            // Removing Palette's default filters lets near-white and near-black
                            // swatches count toward the dominant color.
                            paletteBuilder.clearFilters()
                            val palette = paletteBuilder.generate()
                            // With no dominant swatch the value is 0, which skips the closeness
                            // check.
                            val dominantColor = palette.dominantSwatch?.rgb ?: 0
                            if (dominantColor != 0) {
                                // Regenerate the palette while one of its colors is too close to the image's dominant color
                                var errorThreshold = 33.3f.toDouble()
                                while (true) {
                                    var matchColor: Int? = null
                                    run {
                                        var i = 0
                                        // Only the colors that will actually be applied are
                                        // tested; any beyond colorExpected are ignored.
                                        val limited = paletteColors.subList(0, paletteColors.size.coerceAtMost(colorExpected))
                                        while (i < limited.size) {
                                            val color = limited[i]
                                            val curDist = ColorUtils.colorDistance(
                                                color, dominantColor, ColorDistanceFormulaCIE2000)
                                            if (curDist < errorThreshold) {
                                                matchColor = color
                                                break
                                            }
                                            i++
                                        }
                                    }
                                    if (matchColor == null) {
                                        break
                                    }
                                    errorThreshold *= 0.9f
                                    paletteColors = AldeRixResultFragment.randomPalette(colorExpected)
                                }
                            }
                            // The bitmap is recycled once the palette exists, because only the
                            // dominant color is needed afterwards.
                            bitmapThumb.recycle()
                        }
                    }
                }
            }
            val colors = paletteColors.subList(0, colorExpected.coerceAtMost(paletteColors.size))
            val pairs = ArrayList<Int>()
            // Matching is greedy: each representative color, in editor order, takes the closest
            // palette color not yet used. For example, with distances 12, 5 and 5 to three free
            // colors, the second wins, because a later color replaces the best only when strictly
            // closer. Once every color is used, later representative colors get no entry, so pairs
            // can be shorter than representativeColors.
            for (bgColor in sceneEditor.representativeColors) {
                // Exclusion is by value, so a color repeated in the palette is dropped entirely
                // once one copy is used.
                val candidates = colors.filter { it !in pairs }
                var bestColor: Int? = if (candidates.isEmpty()) {
                    null
                } else {
                    var best = candidates[0]
                    if (candidates.size > 1) {
                        var dist1 = ColorUtils.colorDistance(
                            best, bgColor, ColorDistanceFormulaCIE2000)
                        var i = 1
                        while (i < candidates.size) {
                            val c2 = candidates[i]
                            val dist2 = ColorUtils.colorDistance(
                                c2, bgColor, ColorDistanceFormulaCIE2000)
                            if (java.lang.Double.compare(dist1, dist2) > 0) {
                                best = c2
                                dist1 = dist2
                            }
                            i++
                        }
                    }
                    best
                }
                if (bestColor != null) {
                    pairs.add(bestColor)
                }
            }
            // Positions in pairs follow the order of representativeColors.
            val paletteCommandEntryArr = sceneEditor.buildPaletteCommands(pairs)
            val commandGroup = NestedUndoRedoCommand()
            PaletteCommandCreator.addPaletteCommands(commandGroup, paletteTarget, paletteCommandEntryArr)
            // Grouping all palette commands in one NestedUndoRedoCommand and executing it applies
            // the whole recoloring as a single undoable step.
            commandGroup.doCommand()
        }
    }
}
