/*
 * Reads and writes effect parameters on timeline clips as slider positions. getBlurDegree looks
 * for a Gaussian blur in a PiP clip's effect list and, if it finds none it can use, adds one at
 * degree 50 through ColorToolHelper.addGaussianBlur. ColorToolHelper maps each ToolType to an
 * effect on the clip and a parameter name. paramToProgress and setParamValue then convert between
 * the raw parameter value and the visual slider range, in opposite directions. Parameters are
 * changed in place, and a PiP clip is synced after each write.
 */
package app.background

import com.torletro.cesar.glfxmanager.GLFXManager
import com.torletro.cheetah.movie.GlfxEffect
import com.torletro.cheetah.movie.MovieClip
import com.torletro.cheetah.movie.MovieClip2
import com.torletro.cheetah.movie.TimelinePiPClip
import com.torletro.videoaddesigner.ScenePlayer.ScenePlayer
import glfx.param.EffectParam
import glfx.param.FloatParam
import glfx.param.IntParam
import kotlin.math.max
import kotlin.math.min

/**
 * Helpers for the blur degree and the color tool values of timeline clips.
 */
object BlurDegreeHelper {

    /**
     * Returns the raw IntParam value of the first Gaussian blur, not scaled through
     * paramToProgress. A blur whose degree parameter is missing or is not an IntParam is skipped.
     * If the loop finds nothing, a new blur is added and 50 is returned, which is the value
     * addGaussianBlur writes.
     */
    @JvmStatic
    fun getBlurDegree(clip: TimelinePiPClip): Int {
        if (clip != null) {
            val fxList = clip.fxList
            for (effect in fxList!!) {
                if (effect?.glfxEffect?.isGaussianBlur == true) {
                    val param = effect.glfxEffect?.getParameter("IDS_Vi_Param_Degree_Name")
                    if (param != null && param is IntParam)
                        return param.value
                }
            }
        }

        //not found, add an new effect
        ColorToolHelper.addGaussianBlur(clip)
        return 50 //default
    }


    object ColorToolHelper {

        /**
         * Reads the slider position only while the clip has no colorAdjustment keyframes. If
         * keyframes exist, the clip is of an unsupported type, or the effect or parameter is
         * missing, it returns defaultValue; for example, Saturation on a keyframed MovieClip gives
         * 100.
         */
        fun getToolValue(timelineClip: MovieClip2, toolType: ToolType): Int {
            if (timelineClip is MovieClip) {
                if (timelineClip.getColorAdjustmentKeyframes("colorAdjustment")!!.isEmpty()) {
                    val effect = getToolEffect(timelineClip, toolType)
                    if (effect != null) {
                        val paramName = toolType.paramNameFor()
                        val param = effect.glfxEffect?.getParameter(paramName)
                        if (param != null) {
                            return paramToProgress(param)
                        }
                    }
                } else {
                    return defaultValue(toolType)
                }
            } else if (timelineClip is TimelinePiPClip) {
                if (timelineClip.getKeyframesSortedBy("colorAdjustment")!!.isEmpty()) {
                    val effect = getToolEffect(timelineClip, toolType)
                    if (effect != null) {
                        val paramName = toolType.paramNameFor()
                        val param = effect.glfxEffect?.getParameter(paramName)
                        if (param != null) {
                            return paramToProgress(param)
                        }
                    }
                } else {
                    return defaultValue(toolType)
                }
            }
            return defaultValue(toolType)
        }

        /**
         * Writes a slider position of the tool into the clip's effect (the inverse of
         * getToolValue); a clip without that effect is left as it is.
         */
        fun setToolValue(timelineClip: MovieClip2, toolType: ToolType, progress: Int) {
            val effect = getToolEffect(timelineClip, toolType) ?: return
            setParamValue(effect, toolType.paramNameFor(), progress)
            // Only a TimelinePiPClip is synced after the write; on a MovieClip, only the parameter
            // object changes.
            if (timelineClip is TimelinePiPClip) timelineClip.syncEffectParams()
        }

        /**
         * Brightness, Contrast and Saturation share the color-adjust effect, Temperature and Tint
         * share white balance, and Hue has its own effect. Any other MovieClip2 subtype gets null.
         */
        private fun getToolEffect(clip: MovieClip2, toolType: ToolType): GlfxEffect? {
            if (clip is MovieClip) {
                return when (toolType) {
                    ToolType.Brightness -> clip.colorAdjust
                    ToolType.Temperature -> clip.whiteBalance
                    ToolType.Contrast -> clip.colorAdjust
                    ToolType.Saturation -> clip.colorAdjust
                    ToolType.Hue -> clip.hue
                    ToolType.Tint -> clip.whiteBalance
                }
            } else if (clip is TimelinePiPClip) {
                return when (toolType) {
                    ToolType.Brightness -> clip.colorAdj
                    ToolType.Temperature -> clip.whiteBalance
                    ToolType.Contrast -> clip.colorAdj
                    ToolType.Saturation -> clip.colorAdj
                    ToolType.Hue -> clip.hueEffect
                    ToolType.Tint -> clip.whiteBalance
                }
            }
            return null
        }

        /**
         * Temperature and Hue use the same degree name, which stays unambiguous because
         * getToolEffect resolves them to different effects.
         */
        private fun ToolType.paramNameFor(): String = when (this) {
            ToolType.Brightness -> "IDS_Co_Param_Brightness_Name"
            ToolType.Temperature -> "IDS_Vi_Param_Degree_Name"
            ToolType.Contrast -> "IDS_Co_Param_Contrast_Name"
            ToolType.Saturation -> "IDS_Co_Param_Saturation_Name"
            ToolType.Hue -> "IDS_Vi_Param_Degree_Name"
            ToolType.Tint -> "IDS_Vi_Param_Tint_Name"
        }

        /**
         * Returns 50 for Temperature and Tint, 100 for Saturation and Hue, and 0 for Brightness
         * and Contrast.
         */
        fun defaultValue(toolType: ToolType): Int {
            return when (toolType) {
                ToolType.Temperature -> 50
                ToolType.Tint -> 50
                ToolType.Saturation -> 100
                ToolType.Hue -> 100
                else -> 0
            }
        }

        /**
         * Subtracts offset, scales by visualRange/range, adds visualMin and clamps the result.
         * Example: with offset -100, range 200, visual range 0..100 and value 0, the result is
         * round(100*100/200)+0 = 50. A raw value outside the range is clamped to 0 or 100, and any
         * other param type gives 0.
         */
        fun paramToProgress(param: EffectParam): Int {
            return when (param) {
                is IntParam -> {
                    val visualRange = param.visualMax - param.visualMin
                    val realRange = param.range
                    val c = Math.round(1.0f * (param.value - param.offset) * visualRange / realRange) + param.visualMin
                    min(param.visualMax.toInt(), max(param.visualMin.toInt(), c))
                }
                is FloatParam -> {
                    param.checkVisualRange()
                    val visualRange = param.visualMax - param.visualMin
                    val realRange = param.range
                    val c = Math.round(1.0f * (param.value - param.offset) * visualRange / realRange) + param.visualMin
                    min(param.visualMax.toInt(), max(param.visualMin.toInt(), c))
                }
                else -> 0
            }
        }

        /**
         * Inverse of paramToProgress, without clamping. With the numbers above, progress 50 gives
         * 50*200/100-100 = 0. IntParam rounds the result and FloatParam keeps the fraction.
         * visualMax must differ from visualMin, and a missing or unmatched parameter is ignored.
         */
        fun setParamValue(effect: GlfxEffect, paramName: String, progress: Int) {
            val param = effect.glfxEffect?.getParameter(paramName)
            if (param is IntParam) {
                val maxProgress = param.visualMax
                val minProgress = param.visualMin
                param.value = Math.round(1.0f * (progress - minProgress) * param.range / (maxProgress - minProgress)) + param.offset
            } else if (param is FloatParam) {
                param.checkVisualRange()
                val maxProgress = param.visualMax
                val minProgress = param.visualMin
                param.setValue((progress - minProgress) * param.range / (maxProgress - minProgress) + param.offset)
            }
        }

        /**
         * Sets the new blur's degree to 50 before attaching it, then syncs the clip and asks the
         * ScenePlayer instance to refresh the movie. The !! calls throw if the effect or its
         * IntParam degree cannot be obtained.
         */
        fun addGaussianBlur(timelineClip: TimelinePiPClip) {
            if (timelineClip != null) {
                val gaussianBlur: com.torletro.cheetah.movie.GlfxEffect =
                    GlfxEffect(GLFXManager.getEffect("Fx", "GaussianBlur"))!!
                val param: EffectParam? = gaussianBlur.glfxEffect.getParameter("IDS_Vi_Param_Degree_Name")
                (param as IntParam?)!!.setValue(50)

                timelineClip.addFx(gaussianBlur)
                timelineClip.syncEffectParams()
                ScenePlayer.getInstance().refreshMovie()
            }
        }
    }
}
