/*
 * Prepares a project for export by copying the files its clips, music and effects refer to into an
 * output folder and rewriting each template descriptor to point at the copies. The dumper calls
 * these overrides once per unit. Master clips take their source from the rendered file in
 * sceneFiles for their clip index. Music either copies its own file or uses the shared audioFile.
 * Picture-in-picture clips get a subfolder per scene and track, named from prefix. Stock origin is
 * worked out from path prefixes or an existing iStockType, and the scene and template callbacks
 * read current project state from the ScenePlayer singleton.
 */
package com.torletro.videoaddesigner.activity

import app.background.FileUtils
import app.background.MediaDurationUtils
import app.pip.SceneEditor
import app.templatexml.AppTemplate
import app.templatexml.ColorboardSetting
import app.titletag.Clip
import app.titletag.Music
import app.titletag.Scene
import imaging.PngValidator
import com.github.penfeizhou.animation.io.StreamReader
import com.torletro.cesar.glfxwrapper.GlfxUtils
import com.torletro.cheetah.movie.ClipTypeChecker
import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.cheetah.movie.MusicClip
import com.torletro.cheetah.movie.VideoClip
import com.torletro.cheetah.movie.TimelineMotionGraphicsClip
import com.torletro.cheetah.movie.PipEffectClip
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import com.torletro.videoaddesigner.templatexml.APPTemplateDumper
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.util.ProjectManager
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap

/**
 * sceneFiles is keyed by master clip index, and clipFiles maps effect clips to already exported
 * video files. clipSceneInfos supplies same-scene clips for logo positioning. When audioFile is
 * non-null it replaces the source of every music unit.
 */
class ShareExportListener(
    private val sceneEditor: SceneEditor,
    private val outDir: File,
    private val sceneFiles: Map<Int, File>,
    private val prefix: String,
    private val activity: WebShareablePreviewActivity,
    private val clipFiles: Map<MovieEffectClip, File>,
    private val clipSceneInfos: Map<MovieEffectClip, WebShareablePreviewActivity.ClipSceneInfo>,
    private val audioFile: File?
) : APPTemplateDumper.OnProcessUnitListener {
    /**
     * Only acts when effectClip is non-null. Its timeline clip is cast to VideoClip, the
     * descriptor's script and stock fields are updated, and the source and trim are pointed at the
     * rendered scene file.
     */
    override fun onProcessMasterClipUnit(effectClip: MovieEffectClip?, clipInfo: Clip?, clipTrack: Int, clipIndex: Int) {
        effectClip?.let {
            //copy the reference script
            val videoClip: VideoClip = it.timelineClip as VideoClip
            // The script is copied flat into outDir, so the descriptor records only its file name,
            // not a path.
            videoClip.referenceScriptPath?.let { script ->
                val destFile = File(outDir, GlfxUtils.getFileName(script))
                FileUtils.copyFile(File(script), destFile)
                clipInfo?.script = GlfxUtils.getFileName(script)
            }

            videoClip.filePath?.let { videoPath ->
                val shutterDir = App.getShutterstockDir(0)
                val shutterPreviewDir = App.getShutterstockDir(1)
                val gettyDir = App.getGettyImagesDir(0)
                val gettyPreviewDir = App.getGettyImagesDir(1)
                val pixabayDir = App.getPixabayDir(0)
                val pixabayPreviewDir = App.getPixabayDir(1)

                // Checks run in order Shutterstock, Getty, then Pixabay, using the full-size (0)
                // and preview (1) folders. A path outside all of them still keeps a type the
                // descriptor already had. For example, iStockType "GI" stays GI and only its ID is
                // refreshed.
                val isShutter = videoPath.startsWith(shutterDir!!, true) ||
                        videoPath.startsWith(shutterPreviewDir!!, true) ||
                        (clipInfo != null && "SS".equals(clipInfo.iStockType, true))
                val isGetty = videoPath.startsWith(gettyDir!!, true) ||
                        videoPath.startsWith(gettyPreviewDir!!, true) ||
                        (clipInfo != null && "GI".equals(clipInfo.iStockType, true))
                val isPixabay = videoPath.startsWith(pixabayDir!!, true) ||
                        videoPath.startsWith(pixabayPreviewDir!!, true) ||
                        (clipInfo != null && "pixabay".equals(clipInfo.iStockType, true))
                // The stock ID is the video file's base name, taken whether or not a stock type
                // matches.
                val iStockId = app.background.FileUtils.getBaseName(File(videoPath))

                if (isShutter) {
                    clipInfo?.iStockType = "SS"
                    clipInfo?.iStockID = iStockId
                } else if (isGetty) {
                    clipInfo?.iStockType = "GI"
                    clipInfo?.iStockID = iStockId
                } else if (isPixabay) {
                    clipInfo?.iStockType = "pixabay"
                    clipInfo?.iStockID = iStockId
                } else {
                    // No match clears both fields, so stale stock info from the template is not
                    // exported.
                    clipInfo?.iStockType = null
                    clipInfo?.iStockID = null
                }
            }

            //write scene file
            clipInfo?.trimStart = 0
            // Trim always spans the whole rendered scene file from zero: a 4,000 ms scene file
            // gives trimStop 40000.
            clipInfo?.trimStop = MediaDurationUtils.getDurationMs(sceneFiles[clipIndex]?.absolutePath) * 10
            clipInfo?.src = sceneFiles[clipIndex]?.name

            // The LUT is copied before src is overwritten, because the copy needs the original
            // full path. Afterwards src holds only the bare name within outDir.
            clipInfo?.LUT?.let { value ->
                val destLUTFile = File(outDir, File(value.src).name)
                FileUtils.copyFile(File(value.src), destLUTFile)
                value.src = File(value.src).name
            }
        }
    }

    /**
     * Handles music units when effectClip and the music file path are non-null. The timeline clip
     * is cast to MusicClip.
     */
    override fun onProcessMusicUnit(effectClip: MovieEffectClip?, musicInfo: Music?, musicTrack: Int, musicIndex: Int) {
        effectClip?.let {
            val musicClip = it.timelineClip as MusicClip
            musicClip.filePath?.let { musicPath ->
                if (audioFile == null) {
                    val fileName = GlfxUtils.getFileName(musicPath)
                    val destFile = File(outDir, fileName)
                    FileUtils.copyFile(File(musicPath), destFile)
                    musicInfo?.src = GlfxUtils.getFileName(musicPath)
                } else {
                    musicInfo?.src = audioFile.name
                    musicInfo?.trimStart = 0
                    musicInfo?.trimStop = MediaDurationUtils.getDurationMs(audioFile.absolutePath) * 10
                }

                val shutterDir = App.getShutterstockDir(2)
                val metaDir = App.getMetaDir(2)

                val isShutter = musicPath.startsWith(shutterDir!!, true) ||
                        (musicInfo != null && "SS".equals(musicInfo.iStockType, true))
                val isMeta = musicPath.startsWith(metaDir!!, true) ||
                        (musicInfo != null && "meta".equals(musicInfo.iStockType, true))
                // Unlike clips, the music stock ID is the base name of the parent folder. If there
                // is no parent, stockId is null, the block below is skipped, and the stock fields
                // stay as they were.
                val stockId = File(musicPath).parentFile?.let { app.background.FileUtils.getBaseName(it) }

                stockId?.let {
                    if (isShutter) {
                        musicInfo?.iStockType = "SS"
                        musicInfo?.iStockID = it
                    } else if (isMeta) {
                        musicInfo?.iStockType = "meta"
                        musicInfo?.iStockID = it
                    } else {
                        musicInfo?.iStockType = null
                        musicInfo?.iStockID = null
                    }
                }
            }
        }
    }

    /**
     * Works out the clip's scene and creates a per-scene, per-track subfolder. It then copies the
     * clip's files there by clip kind and records descriptor paths relative to outDir.
     */
    override fun onProcessPiPClipUnit(effectClip: MovieEffectClip?, clipInfo: Clip?, clipTrack: Int, clipIndex: Int) {
        var clipSceneIndex = 0

        // Picks the first scene whose start and end fully contain the clip, skipping scenes whose
        // positions are null. If none matches, or effectClip is null, the index stays 0.
        for (i in 0 until sceneEditor.sceneCount) {
            val sceneStart = ScenePlayer.getInstance().projectItem?.getSceneStartPosition(i, false) ?: continue
            val sceneEnd = ScenePlayer.getInstance().projectItem?.getSceneEndPosition(i) ?: continue
            if (effectClip != null && effectClip.beginUs >= sceneStart && effectClip.endUs <= sceneEnd) {
                clipSceneIndex = i
                break
            }
        }

        // Example: prefix "ad", scene index 1, track 0 gives "ad_S2_T3_1", and track 2 gives
        // "ad_S2_T7_1". The mkdir result is ignored, so an existing folder is reused.
        var partPath = "${prefix}_S${clipSceneIndex+1}_T${clipTrack * 2 + 3}_1"
        val sceneFolder = File(outDir, partPath)
        sceneFolder.mkdir()

        effectClip?.let { effect ->
            when (val clip = effect.timelineClip) {
                is TextClip -> {
                    // The text script is copied into the subfolder. It then drives the clip, so
                    // src is cleared.
                    clip.referenceScriptPath?.apply {
                        val textFilePtah = this
                        val textFileName = GlfxUtils.getFileName(this)
                        FileUtils.copyFile(File(textFilePtah), File(sceneFolder, textFileName))
                        clipInfo?.src = null
                        clipInfo?.script = "$partPath${File.separator}$textFileName"
                    }

                    clipInfo?.position?.apply {
                        //Fix invalid Title Token size
                        if (scaleX <= 0 || scaleY <= 0) {
                            val invalidSizeMap: HashMap<String, ArrayList<Float>>? = activity.intent.getSerializableExtra("INTENT_SHARE_INVALID_TITLES_SIZE") as HashMap<String, ArrayList<Float>>?
                            invalidSizeMap?.get("$clipTrack,$clipIndex")?.let {
                                scaleX = it[0]
                                scaleY = it[1]
                            }
                        }
                    }
                }

                is PipEffectClip -> {
                    // Every entry in the effect script's folder is copied into the subfolder, so
                    // files the script refers to travel with it.
                    clip.scriptFilePath?.apply {
                        val effectFile = File(this)
                        val effectFolder = effectFile.parentFile
                        effectFolder?.list()?.apply {
                            for (fileName in this) {
                                val sceneFile = File(sceneFolder, fileName)
                                FileUtils.copyFile(File(effectFolder, fileName), sceneFile)
                            }
                        }

                        clipInfo?.src = null
                        clipInfo?.script = "$partPath${File.separator}${GlfxUtils.getFileName(this)}"
                    }
                }

                is TimelineMotionGraphicsClip -> {
                    // Same folder-wide copy as for PiP effects, with scriptFilePath passed
                    // straight to File.
                    val filePath = clip.scriptFilePath
                    val effectFile = File(filePath)
                    val effectFolder = effectFile.parentFile
                    effectFolder?.list()?.apply {
                        for (fileName in this) {
                            val sceneFile = File(sceneFolder, fileName)
                            FileUtils.copyFile(File(effectFolder, fileName), sceneFile)
                        }
                    }

                    clipInfo?.src = null
                    clipInfo?.script = "$partPath${File.separator}${GlfxUtils.getFileName(filePath)}"
                }

                else -> {
                    // For PiP templates, the template folder is the reference script's parent,
                    // falling back to the file path's parent.
                    if (ClipTypeChecker.isPipTemplate(clip)) {
                        clip as TimelinePiPClip
                        val cptFile = clip.referenceScriptPath?.let { File(it).parentFile }
                            ?: clip.filePath?.let { File(it).parentFile }
                        // Takes the first entry whose name ends with "image.png", ignoring case.
                        // The result is null if there is none or the folder cannot be listed.
                        val pngFile = cptFile?.list()?.firstOrNull {
                            it.endsWith("image.png", true)
                        }

                        // A template counts as downloaded when its file path exists, is not a .cpt
                        // file and has no animation images.
                        val isDownloadTemplate = clip.filePath != null
                                && !clip.filePath!!.endsWith(".cpt")
                                && clip.animationImgCount == 0

                        //Checks whether the found image is a valid PNG file
                        var inputStream: InputStream? = null
                        // Any exception while opening or validating counts as an invalid PNG. The
                        // stream is closed in finally either way.
                        val isNewSuppirtedPng = pngFile != null && try {
                            inputStream = FileInputStream(File(cptFile, pngFile).absolutePath)
                            val reader = StreamReader(inputStream)
                            PngValidator.validate(reader)
                        } catch (e : Exception) {
                            false
                        } finally {
                            try {
                                inputStream?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                        // Precedence: a valid PNG is exported as image.png; otherwise a downloaded
                        // template's file is copied as image.png. Failing both, the whole template
                        // folder is copied and the script points at PinPTemplate.cpt inside the
                        // subfolder.
                        if (isNewSuppirtedPng) {
                            pngFile?.apply {
                                FileUtils.copyFile(File(cptFile, this), File(sceneFolder, "image.png"))
                                clipInfo?.src = "$partPath${File.separator}image.png"
                                clipInfo?.script = null
                            }
                        } else if (isDownloadTemplate) {
                            clip.filePath?.let { downloadPath ->
                                FileUtils.copyFile(File(downloadPath), File(sceneFolder, "image.png"))
                                clipInfo?.src = "$partPath${File.separator}image.png"
                                clipInfo?.script = null
                            }
                        } else {
                            cptFile?.list()?.apply {
                                for (fileName in this) {
                                    val sceneFile = File(sceneFolder, fileName)
                                    FileUtils.copyFile(File(cptFile, fileName), sceneFile)
                                }
                            }
                            clipInfo?.src = null
                            clipInfo?.script = "$partPath${File.separator}PinPTemplate.cpt"
                        }
                        // Replaceable templates become e_pip. Fixed ones are also retyped as
                        // "pip".
                        val extraInfo = sceneEditor.getClipExtraInfo(effectClip, clipSceneIndex)
                        if (extraInfo != null) {
                            if (extraInfo.isReplaceable) {
                                clipInfo?.editType = "e_pip"
                            } else {
                                clipInfo?.type = "pip"
                                clipInfo?.editType = "e_fix"
                            }
                        }
                    } else if (ClipTypeChecker.isEffectClip(clip) && !ClipTypeChecker.isPipTemplate(clip)
                        && (clip !is TimelinePiPClip || !clip.isSticker || !clip.isOverlaySticker) || ClipTypeChecker.isLayerClip(clip)) {
                        // Because && binds tighter than ||, any layer clip reaches this branch. So
                        // does any effect clip that is not a PiP template and is not both a
                        // sticker and an overlay sticker. Both are cast to TimelinePiPClip.
                        clip as TimelinePiPClip
                        clip.filePath?.apply {
                            // Video clips with an exported file in clipFiles reference that file
                            // by bare name in outDir. All others are copied into the subfolder.
                            if (clip.isVideo && clipFiles[effect] != null) {
                                clipInfo?.src = clipFiles[effect]?.name
                            } else {
                                FileUtils.copyFile(File(this), File(sceneFolder, GlfxUtils.getFileName(this)))
                                clipInfo?.src = "$partPath${File.separator}${GlfxUtils.getFileName(this)}"
                            }

                            // Only the preview (1) folders are checked here, in order
                            // Shutterstock, Getty, Pixabay, Unsplash. A matching existing
                            // iStockType is kept as in the master clip case.
                            val shutterDir = App.getShutterstockDir(1)
                            val gettyDir = App.getGettyImagesDir(1)
                            val pixabayDir = App.getPixabayDir(1)
                            val unsplashDir = App.getUnsplashDir(1)

                            val isShutter = this.startsWith(shutterDir!!, true) ||
                                    (clipInfo != null && "SS".equals(clipInfo.iStockType, true))
                            val isGetty = this.startsWith(gettyDir!!, true) ||
                                    (clipInfo != null && "GI".equals(clipInfo.iStockType, true))
                            val isPixabay = this.startsWith(pixabayDir!!, true) ||
                                    (clipInfo != null && "pixabay".equals(clipInfo.iStockType, true))
                            val isUnsplash = this.startsWith(unsplashDir!!, true) ||
                                    (clipInfo != null && "unsplash".equals(clipInfo.iStockType, true))
                            val iStockId = app.background.FileUtils.getBaseName(File(this))

                            if (isShutter) {
                                clipInfo?.iStockType = "SS"
                                clipInfo?.iStockID = iStockId
                            } else if (isGetty) {
                                clipInfo?.iStockType = "GI"
                                clipInfo?.iStockID = iStockId
                            } else if (isPixabay) {
                                clipInfo?.iStockType = "pixabay"
                                clipInfo?.iStockID = iStockId
                            } else if (isUnsplash) {
                                clipInfo?.iStockType = "unsplash"
                                clipInfo?.iStockID = iStockId
                            } else {
                                clipInfo?.iStockType = null
                                clipInfo?.iStockID = null
                            }
                        }

                        clip.referenceScriptPath?.apply {
                            FileUtils.copyFile(File(this), File(sceneFolder, GlfxUtils.getFileName(this)))
                            clipInfo?.script = "$partPath${File.separator}${GlfxUtils.getFileName(this)}"
                        }

                        // The mask file is copied beside the clip, and its relative path is
                        // written to the descriptor's pip mask.
                        clip.maskEffectParam?.let {
                            FileUtils.copyFile(File(it.maskFile), File(sceneFolder, File(it.maskFile).name))
                            clipInfo?.pip?.mask?.sourceFile = "$partPath${File.separator}${File(it.maskFile).name}"
                        }
                        // A clip is a cutout when its file sits directly in the project's "cutout"
                        // folder.
                        val isCutout = clip.filePath?.let { filePath ->
                            File(filePath).parent == "${ProjectManager.instance.getProjectPath(sceneEditor.projectItem)}${File.separator}cutout"
                        } ?: false
                        val extraInfo = sceneEditor.getClipExtraInfo(effectClip, clipSceneIndex)
                        if (extraInfo != null) {
                            // Cutout takes precedence over replaceable, and its button position is
                            // copied from the clip's position. No edit type is set when extraInfo
                            // is null.
                            if (isCutout) {
                                clipInfo?.editType = "e_salient"
                                clipInfo?.btnPosX = clipInfo?.position?.positionX
                                clipInfo?.btnPosY = clipInfo?.position?.positionY
                            } else if (extraInfo.isReplaceable) {
                                clipInfo?.editType = "e_pip"
                            } else {
                                clipInfo?.editType = "e_fix"
                            }
                        }
                    } else if (ClipTypeChecker.isCutoutPip(clip)) {
                        // The cutout's script comes from the reference script, falling back to the
                        // file path. The edit type is always e_fix.
                        clip as TimelinePiPClip
                        val filePath = clip.referenceScriptPath ?: clip.filePath
                        filePath?.let {
                            FileUtils.copyFile(File(it), File(sceneFolder, GlfxUtils.getFileName(it)))
                            clipInfo?.script = "$partPath${File.separator}${GlfxUtils.getFileName(it)}"
                        }

                        clip.maskEffectParam?.let {
                            FileUtils.copyFile(File(it.maskFile), File(sceneFolder, File(it.maskFile).name))
                            clipInfo?.pip?.mask?.sourceFile = "$partPath${File.separator}${File(it.maskFile).name}"
                        }

                        clipInfo?.editType = "e_fix"
                    }
                }
            }

            // For PiP units the LUT goes into the clip's subfolder, not outDir, and src becomes
            // relative to outDir.
            clipInfo?.LUT?.let { value ->
                val destLUTFile = File(sceneFolder, File(value.src).name)
                FileUtils.copyFile(File(value.src), destLUTFile)
                value.src = "$partPath${File.separator}${File(value.src).name}"
            }
        }

        // Runs after the kind-specific handling, so salient and logo flags override any editType
        // set above.
        sceneEditor.getClipExtraInfo(effectClip, clipSceneIndex)?.let { extraInfo ->
            if (extraInfo.isSalient) {
                clipInfo?.editType = "e_salient"
                clipInfo?.btnPosX = clipInfo?.position?.positionX
                clipInfo?.btnPosY = clipInfo?.position?.positionY
            } else if (extraInfo.isLogo) {
                clipInfo?.editType = "e_logo"
                clipInfo?.type = "pip"

                effectClip?.let {
                    // For an invalid logo clip, the image source is dropped and its reference
                    // script is copied instead.
                    if (!it.isValid) {
                        clipInfo?.src = null
                        (it.timelineClip as TimelinePiPClip).referenceScriptPath?.let { script ->
                            FileUtils.copyFile(File(script), File(sceneFolder, GlfxUtils.getFileName(script)))
                            clipInfo?.script = "$partPath${File.separator}${GlfxUtils.getFileName(script)}"
                        }

                        // Position comes from the clips in clipSceneInfos that are in the same
                        // scene. If several match, the last one iterated wins.
                        for ((key, value) in clipSceneInfos) {
                            if (value.sceneIndex == clipSceneIndex) {
                                val clip = key.timelineClip as TimelinePiPClip
                                val progress = sceneEditor.getMarkerProgress(clip, clipSceneIndex)
                                // The transform is taken at the scene marker's progress. Its width
                                // and height are written into scaleX and scaleY.
                                val transform = clip.getPositionAt(progress)

                                clipInfo?.position?.apply {
                                    positionX = transform.positionX
                                    positionY = transform.positionY
                                    scaleX = transform.width
                                    scaleY = transform.height
                                    rotation = transform.rotation
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onProcessSceneTag(scene: Scene?, scenePosition: Int) {
        // The marker time is multiplied by ten, e.g. 1500 becomes 15000. It is null when there is
        // no project item or marker.
        scene?.marker = ScenePlayer.getInstance().projectItem?.getSceneMarkerTime(scenePosition)?.let { it * 10 }
    }

    /**
     * Only acts when the project's preset template loads.
     */
    override fun onProcessTemplateTag(templateTag: AppTemplate?) {
        val appTemplateParser = ScenePlayer.getInstance().projectItem?.appTemplateParser
        val appTemplate = appTemplateParser?.loadTemplatePreset()
        val oldColorboard = appTemplate?.colorboard
        // A fresh ColorboardSetting is built with only the palette-mapped colour set, so no other
        // fields of the tag's previous colorboard are carried over.
        if (oldColorboard != null) {
            val newColorboardIndex = ColorboardSetting()
            val colorIndex = APPTemplateParser.parseColor(oldColorboard.color)
            val newColorHex = sceneEditor.mapToPaletteColor(colorIndex)
            newColorboardIndex.color = APPTemplateDumper.formatColor(newColorHex)
            templateTag?.colorboard = newColorboardIndex
        }
        if (appTemplate != null) {
            templateTag?.title = appTemplate.title
        }
    }

}
