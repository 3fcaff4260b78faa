/*
 * Stateless static queries over a MovieEdit timeline and a SceneEditor, callable from Java through
 * @JvmStatic. Most collectors walk every PiP track, or every audio track, through the MovieEdit
 * index mapping, keep clips by timeline-clip type and flags, and return a new ArrayList that is
 * empty when the source is null. Two collectors build on the base sticker and title collectors and
 * filter their results further. diffFilePaths maps clips to asset paths to find origin paths
 * missing from the produced set. isInCutoutFolder checks a PiP file against the project's cutout
 * folder, and collectCutoutUnits applies that check across every scene.
 */
package app.background

import app.pip.SceneEditor
import com.torletro.cheetah.movie.MotionGraphicsClip
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MusicClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File

object TimelineClipUtils {
    // File paths used by the origin units that none of the produced units use
    @JvmStatic
    fun diffFilePaths(
        originUnits: ArrayList<MovieEffectClip>, produceUnits: ArrayList<MovieEffectClip>
    ): List<String?> {
        // Title paths fold null or empty to "" on both the origin and the produced side.
        val originPaths = originUnits.map {
            // PiP and music clips give filePath, motion graphics give scriptFilePath, and any
            // other clip type maps to "". So several unrelated clips can share the "" path.
            when (it.getTimelineClip()) {
                is TimelinePiPClip -> {
                    (it.getTimelineClip() as TimelinePiPClip).filePath
                }
                is TextClip -> {
                    (it.getTimelineClip() as TextClip).let {textclip->
                        if(textclip.referenceScriptPath.isNullOrEmpty()){
                            ""
                        }else{
                            textclip.referenceScriptPath
                        }
                    }
                }
                is MusicClip -> {
                    (it.getTimelineClip() as MusicClip).filePath
                }
                is MotionGraphicsClip ->{
                    (it.getTimelineClip() as MotionGraphicsClip).scriptFilePath
                }
                else -> {
                    ""
                }
            }
        }
        val producedPaths = produceUnits.map {
            when (it.getTimelineClip()) {
                is TimelinePiPClip -> {
                    (it.getTimelineClip() as TimelinePiPClip).filePath
                }
                is TextClip -> {
                    (it.getTimelineClip() as TextClip).referenceScriptPath ?: ""
                }
                is MusicClip -> {
                    (it.getTimelineClip() as MusicClip).filePath
                }
                is MotionGraphicsClip ->{
                    (it.getTimelineClip() as MotionGraphicsClip).scriptFilePath
                }
                else -> {
                    ""
                }
            }
        }
        // toSet drops duplicates in first-seen order, and minus removes every path present
        // anywhere in producedPaths. Example: origin [a, b, a, ""] against produced [b] gives [a,
        // ""]. A null PiP path is kept only if no produced clip also has a null path.
        val originPathSet: Iterable<String?> = originPaths.let { it.toSet() }
        val diff = originPathSet - producedPaths
        return diff.toList()
    }

    // True when the unit's PiP file lies inside the project's "cutout" folder
    @JvmStatic
    fun isInCutoutFolder(unit: MovieEffectClip, sceneEditor: SceneEditor?): Boolean {
        // The unit must be valid, must be a PiP clip, and an editor must be given. Otherwise the
        // answer is false without touching the file system.
        if (sceneEditor != null && unit.isValid && unit.getTimelineClip() is TimelinePiPClip) {
            var inFolder = false
            val clip = unit.getTimelineClip() as TimelinePiPClip
            val filePath = clip.filePath ?: return false
            val unitFile = File(filePath)
            // The folder path is the project path from ProjectManager plus a separator and
            // "cutout".
            val cutoutFolder = File(
                ProjectManager.instance.getProjectPath(sceneEditor.projectItem) + File.separator + "cutout"
            )
            // Both the folder and the file must exist. Only direct children are compared, by
            // absolute path, so /p/cutout/a.png matches while /p/cutout/sub/a.png does not.
            // listFiles returns null when the folder cannot be listed, which counts as not found.
            if (cutoutFolder.exists() && unitFile.exists()) {
                val files = cutoutFolder.listFiles()
                if (files != null) {
                    for (f in files) {
                        if (f.absolutePath == unitFile.absolutePath) {
                            inFolder = true
                            break
                        }
                    }
                }
            }
            return inFolder
        }
        return false
    }

    /**
     * Picture PiP clips that are not stickers. Unlike collectPipClipsWithFile, validity, file
     * existence and animations are not checked.
     */
    @JvmStatic
    fun collectUnlockedPipClips(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        // j is a PiP ordinal from 0 to pipCount - 1. getPipIndex turns it into the track index
        // that getClipCount and getClip expect.
        for (j in 0 until MovieEdit.pipCount) {
            val pipIndex = MovieEdit.getPipIndex(j)
            for (c in 0 until df.getClipCount(pipIndex)) {
                val unit = df.getClip(pipIndex, c)
                val clip = unit.getTimelineClip()
                var isUnlockedSticker = false
                if (clip is TimelinePiPClip) {
                    if (clip.isPicture && !clip.isSticker) {
                        isUnlockedSticker = true
                    }
                }
                if (isUnlockedSticker) {
                    result.add(unit)
                }
            }
        }
        return result
    }

    // Valid picture clips whose file exists and that carry an in or out animation
    @JvmStatic
    fun collectPipClipsWithFile(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        for (j in 0 until MovieEdit.pipCount) {
            val pipIndex = MovieEdit.getPipIndex(j)
            for (c in 0 until df.getClipCount(pipIndex)) {
                val unit = df.getClip(pipIndex, c)
                val clip = unit.getTimelineClip()
                var isUnlockedSticker = false
                if (clip is TimelinePiPClip) {
                    // Invalid units and units with a null path are excluded before any file
                    // access.
                    if (unit.isValid && clip.filePath != null) {
                        var existedFile = File(
                            clip.filePath
                        ).exists()
                        if (existedFile) {
                            // existedFile is reused here to mean "has an in or out animation." A
                            // kept clip therefore has an existing file and at least one animation.
                            // For example, a picture with no in animation but an out animation is
                            // kept.
                            existedFile = clip.inAnimation != null || clip.outAnimation != null
                            isUnlockedSticker = if (clip.isPicture && !clip.isSticker && existedFile) {
                                true
                            } else {
                                false
                            }
                        }
                    } else {
                        isUnlockedSticker = false
                    }
                }
                if (isUnlockedSticker) {
                    result.add(unit)
                }
            }
        }
        return result
    }


    // Units not marked as cutout whose file nevertheless sits in the cutout folder
    @JvmStatic
    fun collectCutoutUnits(editor: SceneEditor?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (editor == null) {
            return result
        }
        // Each scene is built through buildSceneItem with both flags false. Its sub-items are then
        // walked group by group, and a null group is skipped.
        for (i in 0 until editor.getSceneCount()) {
            val item = editor.buildSceneItem(i, false, false)
            val scenes = item.subItemIndexSet
            for (pair in scenes) {
                val unit = item.getSubItems(pair)
                if (unit != null) {
                    for (r in unit) {
                        // Clips with no extra info are skipped, as are clips flagged
                        // isFeatureCutout. Only the remaining clips get the folder check.
                        val info = editor.getClipExtraInfo(r, i)
                        if (info != null) {
                            if (!info.isFeatureCutout) {
                                val clipInOutputFolder = isInCutoutFolder(r, editor)
                                if (clipInOutputFolder) {
                                    result.add(r)
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Every MotionGraphicsClip on the PiP tracks, with no validity or file check.
     */
    @JvmStatic
    fun collectMotionGraphicsUnits(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        for (j in 0 until MovieEdit.pipCount) {
            val pipIndex = MovieEdit.getPipIndex(j)
            for (c in 0 until df.getClipCount(pipIndex)) {
                val unit = df.getClip(pipIndex, c)
                val clip = unit.getTimelineClip()
                if (clip is MotionGraphicsClip) {
                    result.add(unit)
                }
            }
        }
        return result
    }

    /**
     * Walks the audio tracks through audioCount and getAudioIndex. Only MusicClip units are kept.
     */
    @JvmStatic
    fun collectAudioUnits(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        for (j in 0 until MovieEdit.audioCount) {
            val audioIndex = MovieEdit.getAudioIndex(j)
            for (c in 0 until df.getClipCount(audioIndex)) {
                val unit = df.getClip(audioIndex, c)
                val clip = unit.getTimelineClip()
                if (clip is MusicClip) {
                    result.add(unit)
                }
            }
        }
        return result
    }

    /**
     * Of the sticker PiP clips, keeps those whose animationImgCount is 0.
     */
    @JvmStatic
    fun collectLockedPipClipsAtStart(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val lockedPipClips = collectLockedPipClips(df)
        val lockedEffectClips = ArrayList<MovieEffectClip>()
        // collectLockedPipClips already returns an empty list for null, so this early return gives
        // the same empty result.
        if (df == null) {
            return lockedEffectClips
        }
        for (unitClip in lockedPipClips) {
            // The cast holds because collectLockedPipClips adds only units whose clip is a
            // TimelinePiPClip.
            val clip = unitClip.getTimelineClip() as TimelinePiPClip
            if (clip.isSticker && clip.animationImgCount == 0) {
                lockedEffectClips.add(unitClip)
            }
        }
        return lockedEffectClips
    }

    /**
     * A title is kept when its titleData is null or when that data reports no title effect.
     */
    @JvmStatic
    fun collectTitleClipsWithoutEffect(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val unitClipList = collectTitleClips(df)
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        for (unitClip in unitClipList) {
            // collectTitleClips adds only TextClip units, so this cast matches every element.
            val clip = unitClip.getTimelineClip() as TextClip
            if (clip.titleData?.getTitleEffect() == null) {
                result.add(unitClip)
            }
        }
        return result
    }

    /**
     * Every sticker PiP clip, picture or not. A PiP clip that is neither a picture nor a sticker
     * falls outside both this collector and collectUnlockedPipClips.
     */
    @JvmStatic
    fun collectLockedPipClips(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        for (j in 0 until MovieEdit.pipCount) {
            val pipIndex = MovieEdit.getPipIndex(j)
            for (c in 0 until df.getClipCount(pipIndex)) {
                val unit = df.getClip(pipIndex, c)
                val clip = unit.getTimelineClip()
                var isLockedSticker = false
                if (clip is TimelinePiPClip) {
                    if (clip.isSticker) {
                        isLockedSticker = true
                    }
                }
                if (isLockedSticker) {
                    result.add(unit)
                }
            }
        }
        return result
    }

    /**
     * Title clips are TextClips found on the PiP tracks. The audio tracks are not scanned.
     */
    @JvmStatic
    fun collectTitleClips(df: MovieEdit?): ArrayList<MovieEffectClip> {
        val result = ArrayList<MovieEffectClip>()
        if (df == null) {
            return result
        }
        for (j in 0 until MovieEdit.pipCount) {
            val pipIndex = MovieEdit.getPipIndex(j)
            for (c in 0 until df.getClipCount(pipIndex)) {
                val unit = df.getClip(pipIndex, c)
                val clip = unit.getTimelineClip()
                var isTitle = false
                if (clip is TextClip) {
                    isTitle = true
                }
                if (isTitle) {
                    result.add(unit)
                }
            }
        }
        return result
    }
}
