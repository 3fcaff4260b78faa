/*
 * Serves as the highlight view's listener for DorvaRixActivity. Tapping edit cutout opens
 * CutoutFragment with a cutout path, a source image path, flip flags and a style id, taken from
 * the view model's photo info when present, or else from the first salient picture-in-picture item
 * in the current scene. Highlight drags, scales and rotations are copied onto the preview image's
 * transform.
 */
package com.torletro.videoaddesigner.dorvarix

import androidx.fragment.app.commit
import com.torletro.cesar.movie.Cut
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.SceneItem
import com.torletro.videoaddesigner.toolfragment.peldetix.CutoutFragment
import app.pip.SceneEditor

class CropListener(private val activity: DorvaRixActivity): AIProductBgHighlightView.Listener {

    override fun onClickEditCutout() {

        // go to cutout fragment
        var imageUri = ""
        // Defaults are passed to CutoutFragment unchanged when no source is found: empty strings
        // and no flips.
        var encodedSourceImageUri = ""
        var revertHFlip = false
        var revertVFlip = false
        var styleGuid = ""

        // Photo mode: the cutout file and the photo's source file are used; flips stay false and
        // the style id stays empty.
        if (activity.mainViewModel.photoInfo.value != null) {
            imageUri = activity.cutoutFile?.absolutePath ?: ""
            encodedSourceImageUri =
                activity.mainViewModel.photoInfo.value?.sourceFile?.absolutePath ?: ""
        }
        else {
            // Scene mode: reads the scene currently shown by the shared ScenePlayer; with no
            // project loaded, all defaults are kept.
            val projectItem = ScenePlayer.getInstance().projectItem
            if (projectItem != null) {
                val sceneEditor = SceneEditor(projectItem, null)
                val currentIndex = ScenePlayer.getInstance().currentSceneIndex

                val sourceSceneItem: SceneItem? = sceneEditor.buildSceneItem(currentIndex, false, false)
                var clip: TimelinePiPClip? = null
                if(sourceSceneItem != null) {
                    // Checks only the sub item at position 0 of each track, in subItemIndexSet
                    // order.
                    for (track in sourceSceneItem.subItemIndexSet) {
                        val subItem = sourceSceneItem.getSubItem(track, 0)
                        if (subItem != null) {
                            val pipExtraInfo = sceneEditor.getClipExtraInfo(subItem, currentIndex)
                            if (pipExtraInfo?.isSalient == true) {
                                // A null timelineClip leaves clip null, so the scan continues and
                                // a later salient item can overwrite the values gathered here.
                                clip = subItem.timelineClip as TimelinePiPClip?
                                imageUri = activity.cutoutFile?.absolutePath ?: ""
                                encodedSourceImageUri = pipExtraInfo.sourceFilePath ?: ""
                                val userRotate = subItem.userRotate
                                revertHFlip = userRotate == Cut.UserRotation.USER_ROTATION_H_FLIP_0.flipType ||
                                        userRotate == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.flipType
                                revertVFlip = userRotate == Cut.UserRotation.USER_ROTATION_V_FLIP_0.flipType ||
                                        userRotate == Cut.UserRotation.USER_ROTATION_HV_FLIP_0.flipType
                                styleGuid = pipExtraInfo.styleGuid ?: ""
                            }
                        }
                        // Stops at the first item that yielded a clip, so earlier tracks take
                        // priority.
                        if (clip != null) {
                            break
                        }
                    }
                }
            }

        }
        val cutoutFragment = CutoutFragment.newInstance(imageUri, encodedSourceImageUri, revertHFlip, revertVFlip, styleGuid)


        // Adds the fragment over the container instead of replacing it, so the current screen
        // remains underneath.
        activity.supportFragmentManager.commit { // add transaction
            // enter, exit, pop enter and pop exit animation resources
            setCustomAnimations(R.anim.tool_panel_enter, R.anim.tool_panel_exit, R.anim.tool_panel_enter, R.anim.tool_panel_exit)
            add(activity.binding.fragmentContainer.id, cutoutFragment)
            // Back-stack entry lets Back pop the cutout panel and play the pop exit animation.
            addToBackStack(null)
        }


    }

    /**
     * A null argument leaves that property as it is, so callers can send only what changed.
     */
    override fun onHighlightViewUpdated(
        newTranslationX: Float?,
        newTranslationY: Float?,
        newScale: Float?,
        newRotation: Float?,
    ) {

        if(newTranslationX != null) {
            activity.binding.previewImage.translationX = newTranslationX
        }
        if(newTranslationY != null) {
            activity.binding.previewImage.translationY = newTranslationY
        }
        if(newScale != null) {
            // One scale value is applied to both axes, keeping the preview's aspect ratio.
            activity.binding.previewImage.scaleX = newScale
            activity.binding.previewImage.scaleY = newScale
        }
        if(newRotation != null) {
            activity.binding.previewImage.rotation = newRotation
        }
    }
}
