package com.torletro.videoaddesigner.activity

import com.torletro.videoaddesigner.util.APNGUtils
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * After a template is downloaded (and has left ShareableManager's list), its frames are extracted
 * off the main thread; WebShareableParseListener then fetches its missing fonts and the preview opens.
 */
class UpdateListJob(private val activity: WebShareableActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        APNGUtils.ApngFrameExtractor.extractApngFrames(activity.templatePath?.let { File(it).name },
            activity.aspectRatio, WebShareableParseListener(activity))
    }
}
