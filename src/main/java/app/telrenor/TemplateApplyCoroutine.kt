/*
 * Builds a project item from template XML, shows it in the player on the main thread, then fills
 * the template's background, title, body and photo slots with ad-idea content. Last, it recolors
 * the scene to a reduced palette through one undoable command group. The item lives in a shared
 * Ref, so whoever holds that Ref sees the new item as soon as it is created. Steps run strictly in
 * order, because each withContext suspends until its block returns. Before scene colors are
 * matched to replacements, the palette is redrawn until no replacement sits close to the photo's
 * dominant color.
 */
package app.telrenor

import android.graphics.Bitmap
import androidx.palette.graphics.Palette
import app.background.BitmapUtils2
import app.color.ColorUtils
import app.pip.SceneEditor
import app.alderix.result.SceneEditorPaletteTarget
import com.torletro.videoaddesigner.undoRedoManager.NestedUndoRedoCommand
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.undoRedoManager.PaletteCommandCreator
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class TemplateApplyCoroutine(
    private val owner: ElteTiaTemplateFragment,
    private val templateXml: String,
    private val itemRef: Ref.ObjectRef<ProjectItem>,
    private val index: Int,
    private val player: ScenePlayer,
) {
    suspend fun run(scope: CoroutineScope) {
                val info = owner.loadTemplateInfo(templateXml).generatorInfo
                val aspectRatio = APPTemplateParser(templateXml).detectAspectRatio()
                // The Ref is set before any further work, so the item stays reachable even if the
                // coroutine is cancelled after this point.
                itemRef.element = ProjectItem.fromTemplate(templateXml, aspectRatio)
                val mItem = itemRef.element
                mItem.setFromLauncherMode("ai_magic_designer")
                withContext(Dispatchers.Main) {
                    player.setProject(itemRef.element, -1)
                }
                // A cancelled scope skips all content and palette work, but the player keeps the
                // plain template project already set.
                if (scope.isActive) {
                    val adIdeaContent = owner.adIdeaContent()
                    // Empty lists give an empty string because random() throws on an empty
                    // collection.
                    val mainTitle = if (adIdeaContent.titles.isEmpty()
                    ) ""
                    else adIdeaContent.titles.random()
                    val bodyText = if (adIdeaContent.body.isEmpty()
                    ) ""
                    else adIdeaContent.body.random()
                    val newItem = adIdeaContent.imageAt(index)
                    val t = itemRef.element
                    val backgroundImageIdx = info.bgImageIdx
                    val isBgFixed = info.isBGImageFixed
                    // The four IO blocks run one after another on the same item t, never in
                    // parallel.
                    withContext(Dispatchers.IO) {
                        TimelineImageCoroutine(
                            backgroundImageIdx,
                            isBgFixed,
                            t,
                            aspectRatio
                        ).execute()
                    }
                    withContext(Dispatchers.IO) {
                        ApplyTextStyleCoroutine(owner,
                            t,
                            info.mainTitleIdx.toInt(),
                            info.mainTitleFontStyle.toInt(),
                            mainTitle
                        ).run()
                    }
                    withContext(Dispatchers.IO) {
                        ApplyTextStyleCoroutine(owner,
                            t,
                            info.bodyTextIdx.toInt(),
                            info.bodyTextFontStyle.toInt(),
                            bodyText
                        ).run()
                    }
                    withContext(Dispatchers.IO) {
                        ApplyPhotoClipCoroutine(info.mainImageIdx.toInt(),
                            t,
                            owner,
                            newItem,
                            aspectRatio
                        ).run()
                    }
                    val item = itemRef.element
                    val palette = owner.resultInfo.colorStyleItem
                    val sceneEditor = SceneEditor(item, null)
                    val representativeColors = sceneEditor.representativeColors
                    val paletteSize = representativeColors.size
                    // The reduced palette may be shorter than paletteSize, which is why every
                    // later use trims it with min(paletteSize, size).
                    var reducedPaletteColor = ElteTiaTemplateFragment.reducePalette(palette, paletteSize)
                    // An empty reduced palette skips recoloring entirely, leaving the template's
                    // own colors.
                    if (reducedPaletteColor.isNotEmpty()) {
                        val videoState =
                            SceneEditorPaletteTarget(sceneEditor)
                        val sceneItem = sceneEditor.buildSceneItem(0, false, true)
                        val mainItem = sceneItem?.mainItem
                        val timelinePiP =
                            mainItem?.timelineClip as? TimelinePiPClip
                        val filePath2 = timelinePiP?.filePath
                        // A bitmap exists only when the main item's clip is a TimelinePiPClip with
                        // a file path; otherwise the dominant-color check is skipped.
                        val bitmapDecodeSampled = filePath2?.let { BitmapUtils2.decodeSampled(it,
                            512,
                            512,
                            Bitmap.Config.ARGB_8888
                        ) }
                        if (bitmapDecodeSampled != null) {
                            val builder = Palette.Builder(bitmapDecodeSampled)
                            builder.clearFilters()
                            val generate = builder.generate()
                            // A missing dominant swatch yields 0, which also skips the distance
                            // check below.
                            val primaryColor = generate.dominantSwatch?.rgb ?: 0
                            if (primaryColor != 0) {
                                // Each pass multiplies the threshold by 0.9, so it goes 33.3, then
                                // about 29.97, then about 26.97, and so on.
                                var thresholdRgb = 33.3f.toDouble()
                                // Tighten the threshold and pick new colors while one is too close to the dominant color
                                while (true) {
                                    // The loop ends through break once none of the first
                                    // paletteSize colors falls under the current CIE2000
                                    // threshold.
                                    reducedPaletteColor.subList(0, min(paletteSize, reducedPaletteColor.size))
                                        .firstOrNull {
                                            ColorUtils.colorDistance(
                                                it,
                                                primaryColor,
                                                ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000
                                            ) < thresholdRgb
                                        }
                                        ?: break
                                    thresholdRgb *= 0.9f
                                    // A fresh palette is drawn each pass rather than editing the
                                    // offending color.
                                    reducedPaletteColor = ElteTiaTemplateFragment.reducePalette(palette, paletteSize)
                                }
                            }
                            // The bitmap is used only for palette generation, so it is recycled
                            // before the command building that follows.
                            bitmapDecodeSampled.recycle()
                        }
                        val paletteReplacementRgbValues = reducedPaletteColor.subList(0,
                            min(paletteSize, reducedPaletteColor.size)
                        )
                        val paletteRgbValues = representativeColors

                        val result = ArrayList<Int>()
                        // Greedy matching in representative-color order: each scene color takes
                        // the nearest replacement not yet used. For example, if x is nearest to
                        // both A and B, A gets x and B gets the next nearest. When replacements
                        // run out, later scene colors get nothing, so result can be shorter than
                        // representativeColors.
                        for (paletteItem in paletteRgbValues) {
                            val nextColorToAdd =
                                paletteReplacementRgbValues.filter { it !in result }
                                    .minByOrNull {
                                        ColorUtils.colorDistance(
                                            it,
                                            paletteItem,
                                            ColorUtils.ColorDistanceFormula.ColorDistanceFormulaCIE2000
                                        )
                                    }
                            if (nextColorToAdd != null) {
                                result.add(nextColorToAdd)
                            }
                        }
                        // The command group is built on the palette target made before these
                        // palette commands run, and then applied in one step.
                        val suspendCoroutine = sceneEditor.buildPaletteCommands(result)


                        val commandGroup = NestedUndoRedoCommand()
                        PaletteCommandCreator.addPaletteCommands(commandGroup,
                            videoState,
                            suspendCoroutine)
                        // This runs in the caller's context, since it sits outside any withContext
                        // block.
                        commandGroup.doCommand()
                    }
                }
    }
}
