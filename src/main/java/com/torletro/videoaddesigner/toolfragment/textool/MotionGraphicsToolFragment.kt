package com.torletro.videoaddesigner.toolfragment.textool

import com.torletro.cheetah.movie.MovieEffectClip
import com.torletro.videoaddesigner.editing.project.ExtraProjectInfo.ClipExtraInfo
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment.MotionGraphicsTextToolListener
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider

/**
 * A tool fragment that edits a motion graphics title: it is bound to the clip and told the
 * listener that applies its changes.
 */
interface MotionGraphicsToolFragment {
    val toolListener: MotionGraphicsTextToolListener?

    fun onBindTimelineUnit(
        timelineUnit: MovieEffectClip,
        clipExtraInfo: ClipExtraInfo,
        occurrance: Int,
        sceneProvider: ToolListenerSceneProvider
    )

    fun setMotionGraphicsTextToolListener(listener: MotionGraphicsTextToolListener)
}
