/*
 * Points the project's first timeline clip at the first cached image as a 1024 by 1024 JPEG still,
 * inside a suspend call. It returns true on every path that finishes. It leaves the clip unchanged
 * when the template id or the image is missing or isForced is true.
 */
package app.telrenor

import com.torletro.cheetah.movie.VideoClip
import com.torletro.videoaddesigner.editing.project.ProjectItem
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import app.background.RenvaVanCache
import app.background.TemplateRoiHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TimelineImageCoroutine(private val templateId: String?, private val isForced: Boolean?, private val projectItem: ProjectItem, private val region: APPTemplateParser.AspectRatio) {
    suspend fun execute(): Boolean = suspendCoroutine { continuation ->
        val imagePath = RenvaVanCache.firstImagePath()
        if (templateId == null || imagePath == null) {
            continuation.resume(true)
        } else if (isForced == true) {
            continuation.resume(true)
        } else {
            // throws for a non-numeric template id
            templateId.toInt()
            // Only the clip at timeline 0, 0 is changed; a clip that is not a VideoClip throws
            // ClassCastException out of execute.
            val videoClip = projectItem.project.getTimelineUnit(0, 0).timelineClip as VideoClip
            // The region is fitted to 1024 by 1024, the same size set on the clip below.
            val roiEffect = TemplateRoiHelper.roiForTarget(1024, 1024, region)
            videoClip.setFilePath(imagePath)
            videoClip.setColorPattern(null)
            videoClip.setRoiEffect(roiEffect)
            videoClip.setOriginalDurationUs(0)
            videoClip.setRotation(0)
            videoClip.setMimeType(JPG_MIME_TYPE)
            videoClip.setInTimeUs(0)
            videoClip.setWidth(1024)
            videoClip.setHeight(1024)
            continuation.resume(true)
        }
    }

    internal companion object {
        const val JPG_MIME_TYPE = "image/jpeg"
    }
}
