/*
 * Adds an image as a new picture-in-picture clip in the project's first scene. It sizes the clip
 * from an existing PiP clip and the image, and wraps it in an effect clip that spans the scene. It
 * then inserts that clip on the PiP layer just below the chosen one. To make room, it walks the
 * lower layers in order, lifting each layer's scene clips with their extra info and putting them
 * back one layer further down, until a layer has nothing to pass on.
 */
package app.alderix.result

import app.pip.SceneEditor

import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.alderix.AldeRixResultFragment
import com.torletro.videoaddesigner.templatexml.APPTemplateParser

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun insertPiPClip(
    pipClipIndex: Int,
    project: ProjectItem,
    frag: AldeRixResultFragment,
    path: String,
    slot: APPTemplateParser.AspectRatio
) = suspendCoroutine<Boolean> { cont ->
    val pipIndex = pipClipIndex / 2
    // Two slot indexes map to each PiP track; for example, pipClipIndex 5 gives track 2.
    val pipClip = project.project.getClip(pipIndex, 0).timelineClip as TimelinePiPClip
    val pipTransform = pipClip.firstTransform
    val imgSize = frag.getImageSize(path)

    val targetSize = frag.computeTargetSize(slot, imgSize, pipClip)

    // The new clip is half the computed target size, so 800x600 becomes 400x300. It is centred at
    // 0.5, 0.5.
    val clipWidth = targetSize.width * 0.5f
    val clipHeight = targetSize.height * 0.5f

    val duration = ScenePlayer.getInstance().getSceneDuration(0)
    val (orientation, mime) = frag.getImageOrientationAndMimeType(path)

    val clip = TimelinePiPClip(
        path, mime, 0, 0, 0.5f, 0.5f, clipWidth, clipHeight, orientation
    )
    val newTransform = pipTransform.copy().apply {
        setSize(clipWidth, clipHeight)
    }
    clip.setFirstTransform(newTransform)
    val movieEff = MovieEffectClip()
    movieEff.setValid(true)
    movieEff.setTimelineClip(clip)
    movieEff.beginUs = 0
    // These times are relative to the scene and are shifted by the scene start once the clip is
    // placed.
    movieEff.endUs = duration

    val extraInfo = ExtraProjectInfo.ClipExtraInfo().apply {
        setReplaceable(true)
        setSourceFilePath(path)
    }

    // Finds the ordinal position of the track in the PiP layer order. It stays 0 if no position
    // matches.
    var pipIdx = 0
    for (i in 0 until MovieEdit.pipCount) {
        if (pipIndex == MovieEdit.getPipIndex(i)) {
            pipIdx = i
            break
        }
    }
    val sceneMgr = SceneEditor(project, null)
    val sceneIdx = 0
    val newClips = arrayListOf(movieEff)
    val projectItem = sceneMgr.projectItem

    val sceneStart = projectItem.getSceneStartPosition(sceneIdx, false)
    val sceneEnd = projectItem.getSceneEndPosition(sceneIdx)
    val pipCount = MovieEdit.pipCount
    var newIndex = -1

    // Insertion only happens when a layer exists below. Otherwise newIndex stays -1, the clip is
    // never added, and the call still resumes with true. For example, with pipCount 4 and pipIdx
    // 1, layers 2 and 3 are processed.
    if (pipIdx + 1 < pipCount) {
        newIndex = pipIdx + 1
        // Push the scene's clips one PiP layer down, layer by layer, to make room for the new clip
        val saveList = java.util.ArrayList<android.util.Pair<MovieEffectClip, ExtraProjectInfo.ClipExtraInfo>>()
        for (i in pipIdx + 1 until pipCount) {
            val currentLayer = MovieEdit.getPipIndex(i)
            val clips = projectItem.project.getClips(currentLayer)
            val insideClips = java.util.ArrayList<android.util.Pair<MovieEffectClip, ExtraProjectInfo.ClipExtraInfo>>()
            for (mClip in clips) {
                // A clip belongs to the scene if it starts in [sceneStart, sceneEnd) or ends in
                // (sceneStart, sceneEnd].
                if ((mClip.beginUs >= sceneStart && mClip.beginUs < sceneEnd) ||
                    (mClip.endUs > sceneStart && mClip.endUs <= sceneEnd)) {
                    val info = sceneMgr.getClipExtraInfo(mClip, sceneIdx)
                    insideClips.add(android.util.Pair(mClip, info))
                }
            }

            // Extra info is removed first, while each clip is still on its layer, so its index in
            // the scene can still be found.
            for (mClip in insideClips) {
                val indexInGroup = sceneMgr.findItemIndexInScene(mClip.first, sceneIdx).second
                    projectItem.removeItemExtraInfo(sceneIdx, currentLayer, indexInGroup)
            }
            for (mClip in insideClips) {
                projectItem.getProject().removeClip(mClip.first, currentLayer)
            }

            // The first lower layer receives the new clip. Each later layer receives the clips
            // lifted from the layer above it.
            if (i == pipIdx + 1) {
                for (mClip in newClips) {
                    mClip.beginUs = mClip.beginUs + sceneStart
                    mClip.endUs = mClip.endUs + sceneStart
                    projectItem.project.addClip(mClip, currentLayer, pipIdx + 1)
                }
            } else {
                for (pair in saveList) {
                    projectItem.project.addClip(pair.first, currentLayer, i)
                    val indexInGroup = sceneMgr.findItemIndexInScene(pair.first, sceneIdx).second
                    projectItem.setClipExtraInfo(sceneIdx, currentLayer, indexInGroup, pair.second)
                }
            }

            // The clips lifted here are carried into the next iteration and re-added one layer
            // down.
            saveList.clear()
            saveList.addAll(insideClips)
            insideClips.clear()

            // Once a layer had no scene clips, nothing needs pushing further.
            if (saveList.isEmpty()) break
        }
        // Clips lifted from the last layer have no layer below, so they go back on it.
        val lastLayer = MovieEdit.getPipIndex(pipCount - 1)
        // This only has work when the loop ran to the end. The last layer's own lifted clips are
        // returned to it with their extra info.
        for (pair in saveList) {
            projectItem.project.addClip(pair.first, lastLayer, pipCount - 1)
            val indexInGroup = sceneMgr.findItemIndexInScene(pair.first, sceneIdx).second
            projectItem.setClipExtraInfo(sceneIdx, lastLayer, indexInGroup, pair.second)
        }
    }

    if (newIndex != -1) {
        // Looks up where the new clip landed so it can be tagged as replaceable with its source
        // path.
        val indexInGroup = sceneMgr.findItemIndexInScene(movieEff, sceneIdx)
        if (indexInGroup != null) {
            projectItem.setClipExtraInfo(sceneIdx, indexInGroup.first,
                indexInGroup.second, extraInfo)
        }
        sceneMgr.markSceneDirty(sceneIdx, true)
    }
    cont.resume(true)
}
