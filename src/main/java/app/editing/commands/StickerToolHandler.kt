/*
 * Builds sticker clips from a chosen template and places them in the current scene, either as a
 * new sub-item or in place of the selected sticker. The clip builders resolve an image or template
 * file under the stickers directory, size the sticker as a square from the project aspect ratio
 * and position it with pickStickerCenter. onAddSticker registers the handler as a player notifier,
 * sets the operation flag and runs a StickerAddCommand or ClipInsertCommand through the
 * UndoRedoManager. The companion functions perform the swap, restart scene playback and save.
 * seekFinished consumes the flag once and posts a dispatch task, while onError clears the flag and
 * unregisters.
 */
package app.editing.commands

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import android.view.ViewParent
import androidx.viewbinding.ViewBinding
import app.telrenor.SingleTargetDispatchTask
import app.background.PipTemplate
import app.background.PremiumFlags
import app.background.VideoTemplate
import editpanels.FragmentHelper
import adapter.ZaltaVikItem
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.KenBurnsParams
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.PlayerStatusNotifier
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerFragment
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerActivityProvider
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File
import kotlin.random.Random

/**
 * Sticker tool listener: adds the chosen sticker to the current scene or replaces the selected
 * sticker, and records the change for undo. The pending operation is kept until the scene
 * player reports that seeking has finished.
 */
class StickerToolHandler(
    val sceneProvider: ToolListenerSceneProvider,
    val activityProvider: ToolListenerActivityProvider<ViewBinding>,
) : StickerFragment.StickerToolListener, PlayerStatusNotifier {

    data class StickerOperation(var fromUser: Boolean, var sceneIndex: Int)

    /**
     * onAddSticker sets fromUser, and seekFinished, onError or a failed clip creation clears it,
     * so each add posts at most one task. sceneIndex holds the scene that was current when the add
     * began.
     */
    val operation = StickerOperation(false, 0)
    /**
     * Receives fromUserTap only after a clip was built successfully; it is a separate field from
     * operation.fromUser.
     */
    var fromUser = false

    /** Creates an image-based sticker clip from the template item */
    fun createImageClip(item: VideoTemplate): MovieEffectClip {
        // A ZaltaVik item names its file directly. Any other item resolves to <stickers
        // dir>/<unique id>/<first subdirectory>/image.png. If the id folder cannot be listed,
        // listFiles returns null and the clip is built with a null path.
        var filePath: File? = null
        if (item is ZaltaVikItem) {
            filePath = File(item.getFolder(), item.getFilename())
        } else {
            val clipPath = StringBuilder().append(App.getStickersDir())
                .append(File.separator)
                .append(item.getTemplateUniqueId()!!)
            // Takes the first subdirectory in listFiles order, which java.io.File does not define.
            // With several resolution folders, which one wins is not fixed.
            val resolutionDirName = File(clipPath.toString()).listFiles()?.let { files ->
                var candidate = ""
                for (file in files) {
                    if (file.isDirectory) {
                        candidate = file.name
                        break
                    }
                }
                candidate
            }

            if (resolutionDirName != null) {
                clipPath.append(File.separator).append(resolutionDirName).append(File.separator).append("image.png")
                filePath = File(clipPath.toString())
            }
        }
        val imgWidth: Float
        val imgHeight: Float
        val ratio = getAspectRatioValue()
        // The size is chosen so the sticker is square in pixels, with a side equal to half the
        // shorter frame edge, taking ratio as width over height. At 16:9 (about 1.778), width =
        // 0.5 / 1.778 ≈ 0.281 and height = 0.5, and 0.281 × W equals 0.5 × H. At 9:16 the values
        // are reversed.
        if (ratio > 1.0f) {
            imgWidth = 1f / ratio * 0.5f
            imgHeight = 0.5f
        } else if (ratio < 1.0f) {
            imgHeight = ratio * 0.5f
            imgWidth = 0.5f
        } else {
            imgWidth = 0.5f
            imgHeight = 0.5f
        }
        val center = pickStickerCenter()
        val pipClip = TimelinePiPClip(
            filePath?.getPath(),
            "image/sticker",
            0,
            0,
            0,
            center.x,
            center.y,
            imgWidth,
            imgHeight,
            null
        )
        pipClip.setOriginalDurationUs(0L)
        pipClip.setOpacity(1.0f)
        // The sticker spans the whole current scene: its in/out and begin/end run from 0 to the
        // main item's duration, so a 5 s scene gives 0 to 5,000,000 µs.
        val currentSceneIdx = sceneProvider.getCurrentSceneInfo().sceneIndex.get()
        val sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIdx, false, true)
        val durationUs = sceneItem.getMainItem().getDurationUs()
        pipClip.setInTimeUs(0L)
        pipClip.setOutTimeUs(durationUs)
        val clip = MovieEffectClip()
        clip.setValid(true)
        clip.setBeginUs(0L)
        clip.setEndUs(durationUs)
        clip.setTimelineClip(pipClip)
        return clip
    }

    /** Creates a template-based sticker clip from the template item */
    fun createTemplateClip(item: VideoTemplate, syncParam: Boolean): MovieEffectClip {
        // Uses the same folder lookup as createImageClip, but the target is PinPTemplate.cpt. If
        // the folder cannot be listed, configFile is null and PipTemplate receives null for both
        // arguments.
        val assetPathSB = StringBuilder().append(App.getStickersDir())
            .append(File.separator)
            .append(item.getTemplateUniqueId()!!)
        val resolutionDirName = File(assetPathSB.toString()).listFiles()?.let { files ->
            var candidate = ""
            for (file in files) {
                if (file.isDirectory) {
                    candidate = file.name
                    break
                }
            }
            candidate
        }
        var configFile: File? = null
        if (resolutionDirName != null) {
            assetPathSB.append(File.separator).append(resolutionDirName)
            configFile = File(assetPathSB.toString(), "PinPTemplate.cpt")
        }
        // PipTemplate is given the id folder, which is the parent of the resolution folder,
        // together with the resolution folder's name.
        val manager = PipTemplate(configFile?.getParentFile()?.getParent(), configFile?.getParentFile()?.getName())
        // Parse failures are passed on to the caller, so no clip is built from the template's
        // defaults.
        manager.parseTemplate()
        // create a new clip with PiP Template settings
        var imgWidth: Float
        var imgHeight: Float
        // Square sizing identical to createImageClip, so image stickers and template stickers
        // start at the same size.
        val ratio = getAspectRatioValue()
        if (ratio > 1.0f) {
            imgWidth = 1.0f / ratio * 0.5f
            imgHeight = 0.5f
        } else if (ratio < 1.0f) {
            imgHeight = ratio * 0.5f
            imgWidth = 0.5f
        } else {
            imgWidth = 0.5f
            imgHeight = 0.5f
        }
        // When adding (syncParam true), the sticker goes to a free grid cell. When replacing
        // (false), it uses the template's own center, but onAddSticker then overwrites the first
        // transform with a copy of the previous sticker's.
        val position = if (syncParam) pickStickerCenter() else android.graphics.PointF(manager.centerX, manager.centerY)
        val clip = TimelinePiPClip(
            configFile?.getPath(),
            "image/sticker",
            0,
            0,
            0,
            position.x,
            position.y,
            imgWidth,
            imgHeight,
            manager.sku
        )
        clip.setOriginalDurationUs(-1L)
        // Template opacity is on a 0–255 scale, so 204 becomes 0.8.
        clip.setOpacity(manager.opacity / 255f)
        clip.getFirstTransform().setRotation(manager.degree)
        clip.syncEffectParams()
        val animationImageCount: Int = manager.animationImages.size
        // Animation duration and play type are set only when the template lists frames; with no
        // frames the clip keeps its defaults.
        if (animationImageCount > 0) {
            for (i in 0 until animationImageCount) {
                clip.addStickerImage(manager.animationImages.get(i) as String)
            }
            clip.setAnimationDurationMS(manager.animationDuration)
            clip.setAnimationPlayType(manager.animationPlayType)
        }
        // Every motion keyframe is added to both the "transform" and the "opacity" track with the
        // same params. The cast throws if the list holds any other type.
        val keyframeIter: Iterator<*> = manager.motionKeyframes.iterator()
        while (keyframeIter.hasNext()) {
            val params = keyframeIter.next() as KenBurnsParams
            clip.addKeyframe("transform", params)
            clip.addKeyframe("opacity", params)
        }
        val currentSceneIdx = sceneProvider.getCurrentSceneInfo().sceneIndex.get()
        val sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIdx, false, true)
        val durationUs = sceneItem.getMainItem().getDurationUs()
        clip.setInTimeUs(0L)
        clip.setOutTimeUs(durationUs)
        // Fade in and fade out are enabled here, but not on image clips built by createImageClip.
        clip.setFadeInEnabled(true)
        clip.setFadeOutEnabled(true)
        val movieEffectClip = MovieEffectClip()
        movieEffectClip.setValid(true)
        movieEffectClip.setBeginUs(0L)
        movieEffectClip.setEndUs(durationUs)
        movieEffectClip.setTimelineClip(clip)
        return movieEffectClip
    }

    /**
     * For custom and event-invitation templates, the value is width / height of the
     * RatioFormatItemManager size for the project's ratio index; a 1080×1350 size would give 0.8.
     * Any other template reads MovieEdit.aspectRatios at that same index.
     */
    fun getAspectRatioValue(): Float {
        val projectItem = sceneProvider.getSceneEditor().projectItem
        val ratioIndex = projectItem.getAspectRatio()
        val ratio = projectItem.getTemplateAspectRatio()
        if (ratio === APPTemplateParser.AspectRatio.TAR_CUSTOM
            || ratio === APPTemplateParser.AspectRatio.TAR_Event_Invitation) {
            val size = RatioFormatItemManager.getRatioFormatSize(ratioIndex)
            return size.width / size.height
        }
        return MovieEdit.aspectRatios[ratioIndex]
    }

    /**
     * Picks a position for a new sticker: the center of a random cell of a 3x3 grid around the
     * frame center, skipping cells that already hold a PiP clip.
     */
    fun pickStickerCenter(): PointF {
        // Falls back to scene 0 when there is no current scene info.
        val currentSceneIdx = sceneProvider.getCurrentSceneInfo()?.sceneIndex?.get() ?: 0
        val allGrids = mutableListOf<RectF>()
        // Cells are 0.1333 of the frame on each axis and start at 0.3, so the grid spans 0.3–0.7
        // and cell centers lie at about 0.367, 0.5 and 0.633.
        val gridWidth = 0.13333333f
        val gridHeight = 0.13333333f
        val gridX = 0.3f
        val gridY = 0.3f

        for (x in 0 until 3) {
            for (y in 0 until 3) {
                val left = gridX + (gridWidth * x)
                val top = gridY + (gridHeight * y)
                allGrids.add(RectF(left, top, left + gridWidth, top + gridHeight))
            }
        }
        val sceneItem = sceneProvider.getSceneEditor().buildSceneItem(currentSceneIdx, false, false)
        val subItemIdxSet = sceneItem.getSubItemIndexSet()
        for (idx in subItemIdxSet) {
            // Sub-items with no clip on layer 0 are skipped.
            val clipItem = sceneItem.getSubItem(idx, 0) ?: continue
            val clip = clipItem.getTimelineClip()
            if (ClipTypeChecker.isPiPClip(clip)) {
                val existingPiP = clip as TimelinePiPClip
                val posX = existingPiP.getFirstTransform().getPositionX()
                val posY = existingPiP.getFirstTransform().getPositionY()
                // RectF.contains is half-open (left <= x < right, top <= y < bottom). A position
                // on a shared edge clears only the right or lower cell, and one at exactly 0.7
                // clears none, so each PiP clip frees at most one cell.
                allGrids.removeIf { r -> r.contains(posX, posY) }
            }
        }
        if (allGrids.size == 9 || allGrids.isEmpty()) {
            // either no cell is occupied or none is free: use the frame center
            return android.graphics.PointF(0.5f, 0.5f)
        }
        // The pick is uniform among free cells: with the middle cell taken, each of the other 8 is
        // chosen with probability 1/8. When all 9 are free, the result above equals the middle
        // cell's center anyway.
        val centerIdx: Int = Random.nextInt(allGrids.size)
        val pickedRect = allGrids.get(centerIdx)
        return android.graphics.PointF(pickedRect.centerX(), pickedRect.centerY())
    }

    override fun onAddSticker(template: VideoTemplate?, fromUserTap: Boolean) {
        // A null template returns before the handler is registered as a notifier and before any
        // flag is set.
        if (template == null) {
            return
        }
        // register interest in scene player signals
        sceneProvider.getScenePlayer()?.addThumbnailCreateStatusNotifier(this)
        // check whether the selected clip is a sticker (replace mode)
        val sceneInfo = sceneProvider.getCurrentSceneInfo()
        val currentEditItem = sceneInfo.editor
        val pipClip: TimelinePiPClip? = currentEditItem?.getTimelineClip() as? TimelinePiPClip
        // Replace mode requires the selected edit item's clip to be a TimelinePiPClip whose
        // isSticker is true. A null editor or any other clip type leads to add mode.
        val isStickerSelected: Boolean = pipClip?.isSticker() ?: false
        // Set before the clip is built so that a later seekFinished posts the follow-up task; both
        // failure branches below clear it again.
        this.operation.fromUser = true
        this.operation.sceneIndex = sceneInfo.sceneIndex.get()
        // action of adding a new sticker and replacing an existing sticker are different
        if (isStickerSelected) {
            val useCase = sceneProvider.getSceneEditor().projectItem
            // Every replace attempt adds one to the project's replace-media count.
            useCase.setReplaceMediaCount(1 + useCase.getReplaceMediaCount())
            // replace sticker
            val info = sceneProvider.getCurrentSceneInfo()
            val sceneIdx = info.sceneIndex.get()
            val editItem = info.editor

            val previousClip = editItem.getTimelineClip() as TimelinePiPClip
            // The current extra info is captured so that undo can restore it together with the
            // original clip.
            val oldUserExtra = sceneProvider.getSceneEditor().getClipExtraInfo(editItem, sceneIdx)
            val newUserExtra = ClipExtraInfo()
            newUserExtra.setPremiumSticker(template.isPurchase())
            newUserExtra.setReplaceable(true)

            val newClip: MovieEffectClip = try {
                if (fromUserTap) createImageClip(template) else createTemplateClip(template, false)
            } catch (error: Exception) {
                this.operation.fromUser = false
                return
            }
            fromUser = fromUserTap

            // update default scale for the new sticker
            val newPiPClip: TimelinePiPClip = newClip.getTimelineClip() as TimelinePiPClip
            val previousTransform = previousClip.getFirstTransform()
            // The new sticker is fitted into a square whose side is the larger of the old
            // sticker's pixel width and height. Example on a 1920×1080 scene: the old size 0.2×0.3
            // is 384×324 px, giving a side of 384. A new default scale of 0.25×0.25 is 480×270 px.
            // The scale min(384/480, 384/270) = 0.8 yields 384×216 px, which is 0.2×0.2 of the
            // frame.
            val prevSize = ScenePlayer.getInstance().getSceneSize()
            val newImageWidth = prevSize.width * newPiPClip.getDefaultScaleX()
            val newImageHeight = prevSize.height * newPiPClip.getDefaultScaleY()
            val prevImageWidth = prevSize.width * previousTransform.getWidth()
            val prevImageHeight = prevSize.height * previousTransform.getHeight()
            val maxWidth = Math.max(prevImageWidth, prevImageHeight)

            val dstRect = RectF(0f ,0f, maxWidth, maxWidth)
            val srcRect = RectF(0f, 0f, newImageWidth, newImageHeight)
            val matrix = Matrix()
            // ScaleToFit.CENTER applies a single scale to both axes, so MSCALE_X and MSCALE_Y are
            // equal and the new image keeps its proportions.
            matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER)
            // get matrix scale value
            val matrixValue = FloatArray(9)
            matrix.getValues(matrixValue)
            val scaledImageWidth = newImageWidth * matrixValue[Matrix.MSCALE_X]
            val scaledImageHeight = newImageHeight * matrixValue[Matrix.MSCALE_Y]
            val scaledSizeX = scaledImageWidth / prevSize.width
            val scaledSizeY = scaledImageHeight / prevSize.height
            val size = SizeF(scaledSizeX, scaledSizeY)
            // The copy keeps every part of the previous first transform except its size, which is
            // replaced with the fitted size and also stored as the new default scale.
            val newTransform = previousClip.getFirstTransform().copy()
            newTransform.setSize(size.width, size.height)
            newPiPClip.setFirstTransform(newTransform)
            newPiPClip.setDefaultScale(size.width, size.height)

            // editItem is the clip the command removes, and oldUserExtra is what undo restores
            // alongside it.
            val stickerReplaceCmd = StickerAddCommand(this, editItem, newClip, newUserExtra, sceneIdx, oldUserExtra)
            stickerReplaceCmd.doCommand()
            UndoRedoManager.instance.addCommand(stickerReplaceCmd)
            // Back handling runs only after the command is registered, and is skipped when no
            // activity is available.
            activityProvider.getActivity()?.onBackPressed()
        } else {
            // add new sticker
            val newClipUserExtra = ClipExtraInfo()
            newClipUserExtra.setPremiumSticker(template.isPurchase())
            newClipUserExtra.setReplaceable(true)
            val currentSceneIdx = sceneProvider.getCurrentSceneInfo().sceneIndex.get()
            // New stickers use syncParam true, so a template sticker is placed on a free grid cell
            // instead of the template's stored center.
            val newClip = try {
                (if (fromUserTap) createImageClip(template) else createTemplateClip(template, true))
            } catch (error: Exception) {
                this.operation.fromUser = false
                return
            }
            fromUser = fromUserTap

            val insertCmd = ClipInsertCommand(this, currentSceneIdx, newClip, newClipUserExtra)
            insertCmd.doCommand()
            UndoRedoManager.instance.addCommand(insertCmd)
            activityProvider.getActivity()?.onBackPressed()
        }
    }

    override fun surfaceTextureAvailable(surface: android.view.ViewParent?) {
        // Not used
    }

    override fun surfaceTextureDestroyed() {
        // Not used
    }

    /**
     * Acts only while an add is pending and clears the flag first, so repeated seeks post at most
     * one task.
     */
    override fun seekFinished(time_us: Long) {
        if (operation.fromUser) {
            operation.fromUser = false
            // Posting to the root view defers the task to the UI thread's queue, after this
            // callback returns; nothing is posted when there is no binding.
            activityProvider.getViewBinding()?.root?.post(SingleTargetDispatchTask(this, 26))
        }
    }

    override fun onPrepared() {
        // Not used
    }

    /**
     * An error abandons the pending add and removes this handler from the player's notifiers, so
     * later seeks no longer reach it.
     */
    override fun onError(errorCode: Int) {
        this.operation.fromUser = false
        sceneProvider.getScenePlayer()?.removeThumbnailCreateStatusNotifier(this)
    }

    override fun pauseFinished() {
        // Not used
    }
    override fun onPreparing(progress: Int) {
        // Not used
    }

    override fun snapshotFinished() {
        // Not used
    }

    companion object {
        @JvmStatic
        fun replaceStickerClip(tool: StickerToolHandler, originalClip: MovieEffectClip, clip: MovieEffectClip, extraInfo: ClipExtraInfo, sceneIdx: Int) {
            val sceneProvider = tool.sceneProvider
            val removeIdx = sceneProvider.getSceneEditor().removeSubItem(originalClip, sceneIdx)
            if (removeIdx > -1) {
                val sceneStartUs = sceneProvider.getSceneEditor().projectItem.getSceneStartPosition(sceneIdx, false)
                // The new clip's times are the original's minus the scene start. An original
                // running 12,000,000–15,000,000 µs in a scene starting at 10,000,000 gives
                // 2,000,000–5,000,000.
                clip.setBeginUs(originalClip.getBeginUs() - sceneStartUs)
                clip.setEndUs(originalClip.getEndUs() - sceneStartUs)
                // Inserting at removeIdx puts the new clip in the same sub-item slot the original
                // held.
                val addIdx = sceneProvider.getSceneEditor().addSubItem(sceneIdx, clip, extraInfo, removeIdx, true)
                if (addIdx > -1) {
                    FragmentHelper.getInstance().registerClip(clip, extraInfo)
                    // The new clip becomes the selected edit item, so the highlight and any later
                    // replace act on it.
                    sceneProvider.getCurrentSceneInfo().editor = clip
                    restartScenePlayback(tool, sceneIdx)
                    val timelineClip = clip.getTimelineClip()
                    val transformInfo = sceneProvider.getSceneEditor().getTimelineTransformInfo(timelineClip, sceneIdx)
                    sceneProvider.getHighlightItemController().showHighlight(transformInfo, null, sceneIdx, timelineClip)

                    // refresh premium sticker status
                    val projectItem = sceneProvider.getSceneEditor()
                    // Premium state is recomputed because the swap can add or remove a premium
                    // sticker.
                    PremiumFlags.refreshPremiumSticker(projectItem)
                    tool.activityProvider.updatePremiumContentUsedView()
                }
            }
        }

        @JvmStatic
        fun saveProject(tool: StickerToolHandler) {
            // Saves the scene editor's whole project through the handler's activity.
            ProjectManager.instance.saveProjectFile(tool.sceneProvider.getSceneEditor(), tool.activityProvider.getActivity())
        }

        @JvmStatic
        fun restartScenePlayback(tool: StickerToolHandler, sceneIdx: Int) {
            val sceneProvider = tool.sceneProvider
            // Pauses before marking the scene dirty and modified, then seeks to it for playback;
            // seekFinished is the callback that consumes the pending-add flag.
            sceneProvider.getScenePlayer().pause()
            // scene changed, mark the scene as dirty
            val sceneActionCenter = sceneProvider.getSceneEditor()
            sceneActionCenter.markSceneDirty(sceneIdx, true)
            sceneActionCenter.setSceneModified(sceneIdx)
            sceneProvider.getScenePlayer().seekToSceneForPlay(sceneIdx)
        }
    }
}
