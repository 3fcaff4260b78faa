/*
 * Handles results returning to VADEditActivity, along with the scene adapter's magic-cut and
 * watermark taps. The requestCode given at construction decides how a result is read. Code 0 shows
 * an optional message and clears each scene's dirty flag, and code 1 applies a picked music file
 * through a retime command. Every other code applies a product background result to the current
 * scene. Edits are executed as commands and then added to UndoRedoManager, and the watermark tap
 * opens a purchase dialog only for users without a subscription.
 */
package com.torletro.videoaddesigner.activity

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.log.LogAgentUtils
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.InAppPurchase.InAppPurchaseDialogFragment
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter
import com.torletro.videoaddesigner.undoRedoManager.UndoRedoManager
import dorvarix.model.ProductBackgroundResult
import app.background.ActivityWindowHelper
import app.background.ClickThrottle
import app.background.TemplateRoiHelper
import app.background.BitmapUtils2
import app.billing.GoogleBillingWrapper
import app.template.AiFeatureType
import app.background.FileUtils
import app.pip.MusicPickResultAction
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * One instance serves one request code. The same object also acts as the adapter listener, where
 * requestCode plays no part.
 */
class VadEditResultHandler(private val activity: VADEditActivity, private val requestCode: Int) :
    ActivityResultCallback<Any?>, SceneAdapter.TryMagicCutListener, SceneAdapter.WatermarkListener {

    override fun onActivityResult(result: Any?) {
        when (requestCode) {
            0 -> {
                // The result is cast without a check, so the registered contract must deliver an
                // ActivityResult.
                val activityResult = result as ActivityResult

                val data = activityResult.data
                if (data != null && data.getStringExtra(Intent.EXTRA_TEXT) != null) {
                    ActivityWindowHelper.showMessageOnView(
                        activity, activity.binding.root,
                        data.getStringExtra(Intent.EXTRA_TEXT)
                    )
                }

                // Marks every scene from 0 to getSceneCount() - 1 as not dirty, then attaches the
                // activity's progress listener to the shared ScenePlayer.
                for (i in 0 until activity.sceneEditor.getSceneCount()) {
                    activity.sceneEditor.markSceneDirty(i, false)
                }
                ScenePlayer.getInstance().addPlaybackProgressCallback(activity.progressListener)
            }

            1 -> {
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (data != null) {
                    val replaceDuration = activity.sceneEditor.projectItem.getDuration()
                    // Without the extra, the minimum duration defaults to the project's current
                    // duration, so both retime arguments get the same value.
                    val requiredMinDuration = data.getLongExtra(
                        "required_min_duration_us", replaceDuration
                    )
                    // The picked content URI is resolved to a file path, which becomes the new
                    // music path of the retime command.
                    val newMusicPath = MusicPickResultAction.getFilePathFromUri(
                        activity, data.data
                    )

                    val retimeCommand = activity.sceneEditor.buildExportInfo(
                        replaceDuration, requiredMinDuration, newMusicPath
                    )

                    // The same group-then-undo order as kind 3 of DeferredUiUpdate: the command
                    // runs first and is recorded afterwards.
                    val commandGroup = EditCommandGroup(activity)
                    commandGroup.addSubCommand(retimeCommand)
                    commandGroup.doCommand()
                    UndoRedoManager.instance.addCommand(commandGroup)
                }
            }

            else -> {
                val activityResult = result as ActivityResult
                val projectItem = activity.sceneEditor.projectItem
                // The parcelable result, the image path and the mask path must all be present, or
                // no command is built. The preview is refreshed and the screen closed either way.
                if (projectItem != null) {
                    val intent = activityResult.data
                    if (intent != null) {
                        val result = intent.getParcelableExtra<ProductBackgroundResult>("DorvaRixResult")
                        if (result != null) {
                            val productBackgroundImagePath = intent.getStringExtra("videoClip.filePath")
                            if (productBackgroundImagePath != null) {
                                val savedMaskImagePath = intent.getStringExtra("pipClip.filePath")
                                if (savedMaskImagePath != null) {
                                    // The scene index is read once, so all three buildSceneItem
                                    // calls and the command target the same scene.
                                    val currentSceneIndex = activity.sceneState.sceneIndex.get()
                                    var videoClip: MovieEffectClip? = null
                                    // This first build captures the main clip before the product
                                    // image is applied, and it is passed to the command as
                                    // videoClip.
                                    var ccbf = activity.sceneEditor.buildSceneItem(
                                        currentSceneIndex, false,
                                        true
                                    )
                                    if (ccbf?.mainItem != null) {
                                        videoClip = ccbf.mainItem
                                    }

                                    // The Ref.ObjectRef boxes hand the command clip holders rather
                                    // than bare values. They stay empty when the build returns
                                    // null.
                                    val mainVideoClip = Ref.ObjectRef<MovieEffectClip?>()
                                    ccbf = activity.sceneEditor.buildSceneItem(
                                        currentSceneIndex, false,
                                        true
                                    )
                                    if (ccbf != null) {
                                        mainVideoClip.element = ccbf.mainItem

                                        //apply new product background to mainVideoClip(Main)
                                        val imageSize = BitmapUtils2.getImageSize(
                                            productBackgroundImagePath
                                        )
                                        // A project without an aspect ratio falls back to TAR_1_1
                                        // for the ROI.
                                        val aspectRatio = activity.sceneEditor.projectItem?.getTemplateAspectRatio()
                                            ?: APPTemplateParser.AspectRatio.TAR_1_1
                                        // getImageSize returns the size as a fraction whose
                                        // numerator is the width and whose denominator is the
                                        // height.
                                        val width = imageSize.numerator
                                        val height = imageSize.denominator

                                        // The ROI effect is derived from the image width, height
                                        // and target ratio, and is set on the main clip below.
                                        val roiEffect = TemplateRoiHelper.roiForTarget(
                                            width,
                                            height,
                                            aspectRatio
                                        )

                                        (ccbf.mainItem.timelineClip as VideoClip).run {
                                            // The main clip's file, MIME type, ROI and size are
                                            // replaced and its color pattern cleared, so it now
                                            // points at the product background image.
                                            setFilePath(productBackgroundImagePath) //set Product Image to Main Video
                                            setMimeType(
                                                FileUtils.getMimeType(
                                                    File(
                                                        productBackgroundImagePath
                                                    ), ""
                                                )
                                            )
                                            setRoiEffect(roiEffect)
                                            setWidth(width)
                                            setHeight(imageSize.denominator)
                                            setColorPattern(null)
                                        }
                                    }

                                    //find the salient clip (PIP) of the current scene
                                    val salientClip = Ref.ObjectRef<TimelinePiPClip?>()
                                    // Unlike the two builds above, this one passes false as its
                                    // last argument. Its sub items are searched for the salient
                                    // picture-in-picture clip.
                                    ccbf = activity.sceneEditor.buildSceneItem(
                                        currentSceneIndex, false,
                                        false
                                    )
                                    if (ccbf != null) {
                                        // Only the sub item at index 0 of each set index is
                                        // checked. If several are salient the last one wins, and
                                        // if none is, salientClip stays empty.
                                        for (subIndex in ccbf.subItemIndexSet) {
                                            ccbf.getSubItem(subIndex, 0)
                                                ?.let { subItem ->
                                                    activity.sceneEditor.getClipExtraInfo(
                                                        subItem,
                                                        currentSceneIndex
                                                    )?.let {
                                                        if (it.isSalient) {
                                                            salientClip.element =
                                                                subItem.timelineClip as TimelinePiPClip
                                                        }
                                                    }
                                                }
                                        }
                                    }

                                    // The old mask path and a copy of the old transform are passed
                                    // to the command alongside the new values.
                                    val oldSalientClipMaskImagePath = salientClip.element?.filePath
                                    val oldSalientClipFilterEffect = salientClip.element?.firstTransform?.copy()
                                    // A second copy takes the result's translation, scale and
                                    // rotation. With no salient clip, both it and the old
                                    // transform stay null.
                                    val newTransform = oldSalientClipFilterEffect?.copy()?.apply {
                                        setPosition(
                                            result.translateX,
                                            result.translateY
                                        )
                                        setSize(
                                            result.scaleX,
                                            result.scaleY
                                        )
                                        setRotation(result.rotation)
                                    }

                                    val newStyleId = result.styleId
                                    val newKeywordsPrompt = result.keywordsPrompt
                                    val newUserPrompt = result.userPrompt

                                    // Missing stored values become an empty string or an empty
                                    // list, so the command gets non-null originals.
                                    val orgStyleId = projectItem.productBackgroundStyleId ?: ""
                                    val orgUserPrompt = projectItem.productBackgroundUserPrompt ?: ""
                                    val orgKeywords = projectItem.productBackgroundKeywordsPrompt ?: emptyList()

                                    val command = ProductBackgroundCommand(
                                        mainVideoClip, salientClip, projectItem, newStyleId, newKeywordsPrompt, newUserPrompt,
                                        activity, currentSceneIndex, savedMaskImagePath, newTransform, videoClip,
                                        orgStyleId, orgKeywords, orgUserPrompt, oldSalientClipMaskImagePath, oldSalientClipFilterEffect
                                    )
                                    // The command is executed before it is recorded, so the undo
                                    // stack gets it only after it has been applied.
                                    command.doCommand()
                                    UndoRedoManager.instance.addCommand(command)
                                }
                            }
                        }
                    }
                }
                // These run whatever the result held, including a null intent.
                activity.updatePreview(false)
                activity.onBackPressed()
            }
        }
    }

    /**
     * Selects the tapped clip and opens its editor. It then launches ClipSelectionActivity in
     * image mode with auto cutout on, and the result comes back under request code 1502.
     */
    override fun onClickTryMagicCut(clip: MovieEffectClip?, position: Int) {
        activity.sceneState.setSelectedClip(clip)
        activity.showItemEditor(clip, true, true)
        val intent = Intent(activity, ClipSelectionActivity::class.java)
        intent.putExtra(
            "com.torletro.vad.CLIP_TYPE",
            ClipSelectionActivity.ClipSelectionMode.Image
        )
        intent.putExtra("com.torletro.vad.IS_AUTO_CUTOUT", true)
        // CLEAR_TOP with SINGLE_TOP brings an existing ClipSelectionActivity to the top instead of
        // starting a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivityForResult(intent, 1502)
    }

    override fun onDeleteWatermark() {
        // A tap that the throttle gate reports as debounced returns at once.
        if (ClickThrottle.Gate.isDebounced()) return
        // Subscribers see nothing; everyone else gets the purchase dialog.
        if (!GoogleBillingWrapper.getInstance(App.instance).isSubscribing2()) {
            val inAppPurchaseDialogFragment = InAppPurchaseDialogFragment()
            // The project's AI feature type picks the analytics event and the dialog's from value.
            // For any other type, no event is sent and from is left unset.
            val aiFeatureType = activity.sceneEditor.projectItem.getProductImageFeatureType()
            val featureType: String?
            when (aiFeatureType) {
                AiFeatureType.REMOVE_BACKGROUND.value -> {
                    featureType = "removebg_watermark"
                }
                AiFeatureType.WHITE_BACKGROUND.value -> {
                    featureType = "whitebg_watermark"
                }
                AiFeatureType.BLUR_BACKGROUND.value -> {
                    featureType = "blurbg_watermark"
                }
                else -> {
                    featureType = null
                }
            }
            if (featureType != null) {
                LogAgentUtils.sendEvent(featureType, LogAgentUtils.getPremiumUsageParams(activity.sceneEditor))
                inAppPurchaseDialogFragment.from = featureType
                inAppPurchaseDialogFragment.extra = null
            }
            // Whatever the feature type, the dialog reports back through
            // WatermarkPurchaseListener.
            inAppPurchaseDialogFragment.dialogListener = WatermarkPurchaseListener(activity)
            inAppPurchaseDialogFragment.show(
                activity.supportFragmentManager,
                InAppPurchaseDialogFragment::class.java.simpleName
            )
        }
    }
}
