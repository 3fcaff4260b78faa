/*
 * Handles a sticker picked in the sticker tool. If the selected scene item is already a sticker,
 * the pick replaces it in place; otherwise it adds a new sticker clip to the current scene. Each
 * edit is wrapped in an undo/redo command, which runs once at once, is registered with
 * UndoRedoManager, and then closes the tool with a back press. Both paths go through the scene
 * editor's removeSubItem/addSubItem, then recompile, refresh premium usage and save the project.
 * The class also registers itself as a player status notifier, so that the first finished seek
 * after a user pick replays the edited scene.
 */
package com.torletro.videoaddesigner.toolfragment.toollistenerimp

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import android.view.ViewParent

import androidx.viewbinding.ViewBinding

import com.torletro.cheetah.movie.ClipTypeChecker as ClipInspector
import com.torletro.cheetah.movie.KeyframeTimeline as KeyFrameManager
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.App
import app.thumbnail.ScenePositionState
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
import com.torletro.videoaddesigner.ui.Scene.SceneItemSelectedInterface
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoCommand
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import adapter.ZaltaVikItem
import app.background.VideoTemplate
import app.editing.commands.StickerToolHandler
import com.torletro.videoaddesigner.util.CptParser
import com.torletro.videoaddesigner.util.ProjectManager
import com.torletro.videoaddesigner.util.StickerUseManager

import java.io.File

import kotlin.math.max
import kotlin.random.Random

class StickerToolListenerImp(
    val sceneProvider: ToolListenerSceneProvider,
    val activityProvider: ToolListenerActivityProvider<ViewBinding?>
) : StickerFragment.StickerToolListener, PlayerStatusNotifier {
    /**
     * Shared by onAddSticker, seekFinished and onError. The one instance is mutated rather than
     * replaced: fromUser arms the seek callback for a single use, and sceneIndex remembers which
     * scene to replay.
     */
    private var stickerOperation =
        StickerOperation(false, 0)

    private data class StickerOperation(var fromUser: Boolean, var sceneIndex: Int)

    /**
     * A null template is ignored before anything is registered. The current item counts as a
     * sticker only when its clip is a PiP clip whose isSticker flag is set; any other selection,
     * including none, takes the add path.
     */
    override fun onAddSticker(stickerInfo: VideoTemplate?, fromUserTap: Boolean) {
        if (stickerInfo == null) {
            return
        }
        sceneProvider.scenePlayer?.addThumbnailCreateStatusNotifier(this)
        val currentSceneInfo: ScenePositionState = sceneProvider.currentSceneInfo
        val currentUnit = currentSceneInfo.editor
        val currentIsSticker =
            (ClipInspector.isPiPClip(currentUnit?.timelineClip)
                    && (currentUnit.timelineClip as TimelinePiPClip).isSticker)
        // Armed before the edit runs, so the next seekFinished is handled as the follow-up to this
        // pick.
        stickerOperation.fromUser = true
        stickerOperation.sceneIndex = currentSceneInfo.sceneIndex.get()
        if (currentIsSticker) {
            replaceSticker(stickerInfo)
        } else {
            addSticker(stickerInfo)
        }
    }

    override fun pauseFinished() {

    }

    /**
     * Only the first seek after an armed pick acts, because the flag is cleared at once. The work
     * is posted to the root view's queue, so it runs after this callback returns. If viewBinding
     * or its root is null, nothing is posted: the notifier stays registered and no replay happens.
     * The activity provider is told to play only if it also implements SceneItemSelectedInterface.
     */
    override fun seekFinished(seekTime: Long) {
        if (stickerOperation.fromUser) {
            stickerOperation.fromUser = false
            activityProvider.viewBinding?.root?.post {
                sceneProvider.scenePlayer?.removeThumbnailCreateStatusNotifier(this@StickerToolListenerImp)
                sceneProvider.scenePlayer?.seekToSceneForPlay(stickerOperation.sceneIndex)
                if (SceneItemSelectedInterface::class.java.isAssignableFrom(activityProvider.javaClass)) (activityProvider as SceneItemSelectedInterface).scenePlayClicked(
                    stickerOperation.sceneIndex
                )
            }
        }
    }

    override fun snapshotFinished() {

    }

    override fun surfaceTextureAvailable(parentView: ViewParent?) {

    }

    /**
     * An error disarms the pending replay and unregisters this listener, so a later seek will not
     * replay the scene.
     */
    override fun onError(errorCode: Int) {
        stickerOperation.fromUser = false
        sceneProvider.scenePlayer?.removeThumbnailCreateStatusNotifier(this)
    }

    override fun onPreparing(progress: Int) {
    }

    override fun surfaceTextureDestroyed() {

    }

    override fun onPrepared() {

    }

    /**
     * Returns a path to PinPTemplate.cpt inside the first subdirectory that listFiles reports
     * under the stickers dir and guid folder. It returns null only when listFiles gives null, for
     * example when that folder is absent. The returned file's existence is not checked.
     */
    private fun getStickerCptFile(guid: String): File? {
        var dirName = ""
        val files = File(App.getStickersDir(), guid).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    dirName = file.name
                    break
                }
            }
            return File(
                App.getStickersDir() + File.separator + guid +
                        File.separator + dirName + File.separator + "PinPTemplate.cpt"
            )
        }
        return null
    }

    /**
     * The scene index and the sticker unit are captured once, so undo and redo always act on this
     * exact unit in this scene, even after the user moves to another scene.
     */
    private fun addSticker(stickerInfo: VideoTemplate) {
        val newClipExtraInfo = ExtraProjectInfo.ClipExtraInfo()
        newClipExtraInfo.setPremiumSticker(stickerInfo.isPurchase)
        // The user's sticker is an editable item of the scene, as an added text is.
        newClipExtraInfo.setEditable(true)

        val currentSceneInfo: ScenePositionState = sceneProvider.currentSceneInfo
        val addToSceneIndex = currentSceneInfo.sceneIndex.get()

        val newStickerUnit = createStickerUnit(stickerInfo, true)

        val addCommand: UndoRedoCommand = object : UndoRedoCommand {

            override fun doCommand() {
                addPiP(addToSceneIndex, newStickerUnit, newClipExtraInfo)
                saveProject()
            }

            override fun undoCommand() {
                deletePiP(newStickerUnit, addToSceneIndex)
                saveProject()
            }
        }
        addCommand.doCommand()
        UndoRedoManager.instance.addCommand(addCommand)
        back()
    }

    /**
     * Resets the unit to span 0 to its own duration, in scene-relative time, before insertion. An
     * index of -1 means the editor did not add it, so no recompile or premium update follows.
     */
    private fun addPiP(
        sceneIndex: Int,
        newStickerUnit: MovieEffectClip,
        newClipExtraInfo: ExtraProjectInfo.ClipExtraInfo
    ) {
        val durationUs = newStickerUnit.durationUs
        newStickerUnit.beginUs = 0L
        newStickerUnit.endUs = durationUs
        val add2SceneUnitIndex = sceneProvider.sceneEditor.addSubItem(
            sceneIndex, newStickerUnit, newClipExtraInfo, null, true
        )
        if (add2SceneUnitIndex != -1) {
            compile(sceneIndex)
            updatePremiumUsage()
        }
    }

    /**
     * Mirrors addPiP: the scene is recompiled and premium usage refreshed only when removeSubItem
     * finds the unit, that is, when it does not return -1.
     */
    private fun deletePiP(newStickerUnit: MovieEffectClip, deleteFromSceneIndex: Int) {
        val deleteUnitIndex = sceneProvider.sceneEditor.removeSubItem(newStickerUnit, deleteFromSceneIndex)
        if (deleteUnitIndex != -1) {
            compile(deleteFromSceneIndex)
            updatePremiumUsage()
        }
    }

    /**
     * Builds a PiP sticker clip from the template's .cpt data, sized for the project aspect ratio
     * and timed to cover the current scene's whole main item. A parser init failure is swallowed,
     * and the clip is still built from whatever values the parser then holds.
     */
    private fun createStickerUnit(stickerInfo: VideoTemplate, randomCenter: Boolean): MovieEffectClip {
        // A made (AI) sticker is a picture, with no template folder: its image clip, as the generator's route makes it.
        if (stickerInfo is ZaltaVikItem) return StickerToolHandler(sceneProvider, activityProvider as ToolListenerActivityProvider<ViewBinding>).createImageClip(stickerInfo)
        val templateGuidId = stickerInfo.templateUniqueId
        val specialTemplateFile = getStickerCptFile(templateGuidId)
        val stickerRootPath = specialTemplateFile?.parentFile?.parent
        val stickerFolderName = specialTemplateFile?.parentFile?.name
        val parser = CptParser(stickerRootPath, stickerFolderName)
        try {
            parser.init(false)
        } catch (e: Exception) {
        }

        val project = sceneProvider.sceneEditor.projectItem
        val aspectRatio = project.templateAspectRatio
        // Normalized sticker size; 0.28125 is 0.5 scaled by 9/16 so the sticker stays square.
        var pinpWidthRatio: Float
        var pinpHeightRatio: Float
        // Example for 16:9: a width ratio of 0.28125 gives 0.28125×16 = 4.5 units and a height
        // ratio of 0.5 gives 0.5×9 = 4.5 units, so the box is square. For 9:16 the ratios swap for
        // the same result.
        if (aspectRatio == APPTemplateParser.AspectRatio.TAR_16_9) {
            pinpWidthRatio  = 0.28125f
            pinpHeightRatio = 0.5f
        } else if (aspectRatio == APPTemplateParser.AspectRatio.TAR_9_16) {
            pinpWidthRatio  = 0.5f
            pinpHeightRatio = 0.28125f
        } else {
            pinpWidthRatio  = 0.5f
            pinpHeightRatio = 0.5f
        }

        var middlePointF: PointF
        // A new sticker gets a free grid cell as its center. A replacement uses the template's
        // center here, but replaceSticker then overwrites this with a copy of the old clip's
        // transform.
        if (randomCenter) middlePointF = getRandomStickerCenter()
        else middlePointF = PointF(parser.centerX, parser.centerY)

        val clip = TimelinePiPClip(
            specialTemplateFile?.path,
            "image/sticker",
            0,
            0,
            0,
            middlePointF.x,
            middlePointF.y,
            pinpWidthRatio,
            pinpHeightRatio,
            parser.sku
        )
        clip.originalDurationUs = -1
        // Parser opacity is on a 0–255 scale and the clip takes 0–1. For example, 255 gives 1.0
        // and 51 gives 0.2.
        clip.opacity = parser.opacity / 255f
        clip.firstTransform.rotation = parser.degree
        clip.syncEffectParams()
        val aniImgCnt = parser.animationImageCount
        // Animated stickers add their frame images in index order, then take the template's
        // animation length.
        if (aniImgCnt > 0) {
            for (index in 0 until aniImgCnt) {
                clip.addStickerImage(parser.getAnimationImageFileName(index))
            }
            clip.animationDurationMS = parser.animationDurationMS
        }
        // Each PiP effect from the template is added as both a transform keyframe and an opacity
        // keyframe.
        for (effect in parser.piPEffectList) {
            clip.addKeyframe(KeyFrameManager.TRANSFORM, effect)
            clip.addKeyframe(KeyFrameManager.OPACITY, effect)
        }
        val currentSceneInfo: ScenePositionState = sceneProvider.currentSceneInfo
        val addToSceneIndex = currentSceneInfo.sceneIndex.get()
        val sceneItem = sceneProvider.sceneEditor.buildSceneItem(addToSceneIndex, false, false)
        val mainItem = sceneItem.mainItem
        // Throws if the current scene has no main item. The sticker's in/out times and unit span
        // both equal that item's duration.
        val sceneDuration = mainItem!!.durationUs

        clip.inTimeUs = 0
        clip.outTimeUs = sceneDuration
        clip.isFadeInEnabled = true
        clip.isFadeOutEnabled = true

        val newStickerUnit = MovieEffectClip()
        newStickerUnit.isValid = true
        newStickerUnit.beginUs = 0
        newStickerUnit.endUs = sceneDuration
        newStickerUnit.timelineClip = clip
        return newStickerUnit
    }

    /**
     * Finds a uniform scale that fits the new clip's default size, in content pixels, into a
     * square whose side is the larger of the old clip's displayed width and height. Despite their
     * names, oldStickerW/H hold the new clip's size. Example with 1920×1080 content: the old
     * transform is 0.5×0.5, so 960×540 and a square of 960. The new default is 0.28125×0.5, so
     * 540×540. The scale is 960/540 ≈ 1.78, giving 960×960, which returns as 0.5×≈0.889.
     */
    private fun getReplaceScaleSize(
        newClip: TimelinePiPClip,
        clipToReplace: TimelinePiPClip
    ): SizeF {
        val currentEffect = clipToReplace.firstTransform
        val contentSize = ScenePlayer.getInstance().projectAspectRatio
        val oldStickerW = newClip.defaultScaleX * contentSize.width
        val oldStickerH = newClip.defaultScaleY * contentSize.height
        val expectW = currentEffect!!.width * contentSize.width
        val expectH = currentEffect.height * contentSize.height
        val matrix = Matrix()
        matrix.setRectToRect(
            RectF(
                0f, 0f, oldStickerW, oldStickerH
            ),
            RectF(
                0f,
                0f,
                max(
                    expectW,
                    expectH
                ),
                max(
                    expectW,
                    expectH
                )
            ),
            Matrix.ScaleToFit.CENTER
        )
        // ScaleToFit.CENTER keeps the aspect ratio, so the scale read from X and the scale read
        // from Y are equal.
        val values = FloatArray(9)
        matrix.getValues(values)
        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        return SizeF(
            oldStickerW * scaleX / contentSize.width,
            oldStickerH * scaleY / contentSize.height
        )
    }

    /**
     * The new clip inherits a copy of the old clip's first transform, resized by
     * getReplaceScaleSize, so position and rotation carry over. Undo swaps the units back and
     * restores the old clip's own extra info.
     */
    private fun replaceSticker(stickerInfo: VideoTemplate) {
        val currentSceneInfo: ScenePositionState = sceneProvider.currentSceneInfo
        val replaceSceneIndex = currentSceneInfo.sceneIndex.get()
        val currentStickerUnit = currentSceneInfo.editor
        val currentClip = (currentStickerUnit.timelineClip as TimelinePiPClip)
        val currentClipExtraInfo = sceneProvider.sceneEditor.getClipExtraInfo(currentStickerUnit, replaceSceneIndex)
        // Create new sticker.
        val newClipExtraInfo = ExtraProjectInfo.ClipExtraInfo()
        newClipExtraInfo.setPremiumSticker(stickerInfo.isPurchase)
        val newStickerUnit = createStickerUnit(stickerInfo, false)
        val newClip = newStickerUnit.timelineClip as TimelinePiPClip
        val replaceScaleSize =
            getReplaceScaleSize(newClip, currentClip)
        val newEffect = currentClip.firstTransform.copy()
        newEffect.setSize(replaceScaleSize.width, replaceScaleSize.height)
        newClip.setFirstTransform(newEffect)
        newClip.setDefaultScale(replaceScaleSize.width, replaceScaleSize.height)

        val replaceCommand: UndoRedoCommand = object : UndoRedoCommand {
            override fun doCommand() {
                replaceSticker(
                    currentStickerUnit,
                    newStickerUnit,
                    newClipExtraInfo,
                    replaceSceneIndex
                )
                saveProject()
            }

            override fun undoCommand() {
                replaceSticker(
                    newStickerUnit,
                    currentStickerUnit,
                    currentClipExtraInfo,
                    replaceSceneIndex
                )
                saveProject()
            }
        }

        replaceCommand.doCommand()
        UndoRedoManager.instance.addCommand(replaceCommand)

        back()
    }

    /**
     * Removes the old unit first and inserts the new one at the index the old one held, so its
     * ordering among the scene's sub items is kept. If removal fails, nothing is added.
     */
    private fun replaceSticker(
        oldStickerUnit: MovieEffectClip, newStickerUnit: MovieEffectClip,
        newStickerExtraInfo: ExtraProjectInfo.ClipExtraInfo, replaceSceneIndex: Int
    ) {
        val oldStickerIndex =
            sceneProvider.sceneEditor.removeSubItem(oldStickerUnit, replaceSceneIndex)
        if (oldStickerIndex > -1) {
            val offsetTimeUs = sceneProvider.sceneEditor.projectItem.getSceneStartPosition(replaceSceneIndex, false)

            var start = oldStickerUnit.beginUs
            // Stored times include the scene's start position, while addSubItem is given
            // scene-relative times. For example, a unit at 12s–15s in a scene starting at 10s
            // becomes 2s–5s.
            start -= offsetTimeUs
            var end = oldStickerUnit.endUs
            end -= offsetTimeUs
            newStickerUnit.beginUs = start
            newStickerUnit.endUs = end

            val newStickerIndex =
                sceneProvider.sceneEditor.addSubItem(
                    replaceSceneIndex,
                    newStickerUnit,
                    newStickerExtraInfo,
                    oldStickerIndex,
                    true
                )
            if (newStickerIndex > -1) {
                compile(replaceSceneIndex)
                updatePremiumUsage()
            }
        }
    }

    private fun back() {
        activityProvider.activity?.onBackPressed()
    }

    /**
     * Recompiles the player, marks the scene dirty and modified, and then refreshes the thumbnail
     * so it reflects the edited scene.
     */
    private fun compile(dirtySceneIndex: Int) {
        sceneProvider.scenePlayer.refreshWithReCompile()
        sceneProvider.sceneEditor.markSceneDirty(dirtySceneIndex, true)
        sceneProvider.sceneEditor.setSceneModified(dirtySceneIndex)
        sceneProvider.updateCurrentThumbnail()
    }

    /**
     * Premium usage is recounted from the whole scene editor each time, so adds, removes and undos
     * all leave the badge consistent.
     */
    private fun updatePremiumUsage() {
        StickerUseManager.update(sceneProvider.sceneEditor)
        activityProvider.updatePremiumContentUsedView()
    }

    /**
     * Picks a sticker center from a 3×3 grid of cells, each 0.1333 wide, covering 0.3 to 0.7 of
     * the scene on each axis. Example: column 2, row 1 spans 0.5667–0.7 horizontally and
     * 0.4333–0.5667 vertically, so its center is (0.6333, 0.5).
     */
    private fun getRandomStickerCenter(): PointF {
        val currentSceneInfo = sceneProvider.currentSceneInfo
        val currentSceneIndex = currentSceneInfo?.sceneIndex?.get() ?: 0

        // Assume a scene has a 3X3 region.
        val seamGroupColumnCount = 3
        val seamGroupRowCount = 3
        // Define region size and the offset of the grid, which is centered in the scene.
        val sizePercent = 0.13333333f
        val offsetPercent = 0.3f
        val regionList = arrayListOf<RectF>()
        // Create region and store them into the regionList.
        for (col in 0 until seamGroupColumnCount) {
            for (row in 0 until seamGroupRowCount) {
                val left = col * sizePercent + offsetPercent
                val top = row * sizePercent + offsetPercent
                val right = left + sizePercent
                val bottom = top + sizePercent
                regionList.add(RectF(left, top, right, bottom))
            }
        }
        val sceneItem = sceneProvider.sceneEditor.buildSceneItem(currentSceneIndex, false, false)
        // Filter out all the occupied regions.
        for (index in sceneItem.subItemIndexSet) {
            val unit = sceneItem.getSubItem(index, 0)
            if (unit != null && ClipInspector.isPiPMirrored((unit.timelineClip))) {
                val clip = unit.timelineClip as TimelinePiPClip
                val scale = clip.firstTransform
                val centerX = scale!!.positionX
                val centerY = scale.positionY
                regionList.removeIf { area -> area.contains(centerX, centerY) }
            }
        }
        val middlePoint: PointF
        // With all nine cells free, the first sticker goes to (0.5, 0.5), which lies in the middle
        // cell. When every cell is taken, it also falls back to the middle, so stickers stack
        // there.
        if (regionList.size == seamGroupRowCount * seamGroupColumnCount || regionList.isEmpty()) {
            /* No region occupied yet, or no empty region left: use the middle point. */
            middlePoint = PointF(0.5f, 0.5f)
        } else {
            // Randomly pick one area as a sticker's center.
            val area  = regionList[Random.nextInt(regionList.size)]
            middlePoint = PointF(area.centerX(), area.centerY())
        }
        return middlePoint
    }

    /**
     * Each do and undo saves immediately, so the saved project always matches the undo/redo state.
     */
    private fun saveProject() {
        ProjectManager.instance.saveProjectFile(sceneProvider.sceneEditor, activityProvider.activity)
    }
}

private const val MIME_TYPE_STICKER = "image/sticker"
private const val GRID_SIZE = 3
private const val RANDOM_MIN = 0.3f
private const val RANDOM_MAX = 0.7f
