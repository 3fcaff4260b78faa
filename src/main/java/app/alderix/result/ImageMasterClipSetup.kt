/*
 * Turns the project's first clip into a 1024 by 1024 JPEG still taken from the first cached image,
 * with an ROI effect fitted to the template's aspect ratio. setup returns true on every path,
 * including when it changes nothing because imagePath or the cached path is null or forceFlag is
 * true.
 */
package app.alderix.result

import app.background.RenvaVanCache
import app.background.TemplateRoiHelper
import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser

/**
 * Points the first timeline clip at the cached image and sets its ROI effect.
 */
class ImageMasterClipSetup(
    private val imagePath: String?,
    private val forceFlag: Boolean?,
    private val item: ProjectItem,
    private val templateInfo: APPTemplateParser.AspectRatio,
) {
    suspend fun setup(): Boolean {
        val first = RenvaVanCache.firstImagePath()
        if (imagePath == null || first == null || forceFlag == true) return true

        // Throws NumberFormatException unless imagePath is a whole number, before any clip field
        // changes.
        imagePath.toInt()
        val clipToAdd = item.project.getClip(0, 0).timelineClip as VideoClip
        val roiEffect = TemplateRoiHelper.roiForTarget(
            1024,
            1024,
            templateInfo,
        )
        clipToAdd.setFilePath(first)
        clipToAdd.colorPattern = null
        clipToAdd.setRoiEffect(roiEffect)
        clipToAdd.originalDurationUs = 0L
        clipToAdd.setOrientation(0)
        clipToAdd.mimeType = "image/jpeg"
        clipToAdd.inTimeUs = 0L
        clipToAdd.setWidth(1024)
        clipToAdd.setHeight(1024)
        return true
    }
}
