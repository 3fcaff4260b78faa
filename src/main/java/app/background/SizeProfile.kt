package app.background

import com.torletro.videoaddesigner.produce.profile.Profile
import encoding.BitrateSpec

/**
 * The profile of the animated (WebP) preview of a project: the preview size of its aspect ratio
 * (the 16:9 size when the ratio has none), mono 44.1 kHz audio.
 */
class SizeProfile(aspectRatio: Int) : Profile {
    private val preset = ExportHelper.ResolutionPreset.values().firstOrNull { it.aspectRatio == aspectRatio }
        ?: ExportHelper.ResolutionPreset.LANDSCAPE

    override fun getId(): Int = preset.ordinal

    override fun getEdge(): Int = minOf(preset.width, preset.height)

    override fun getWidth(): Int = preset.width

    override fun getHeight(): Int = preset.height

    override fun getBitrate(): Int = 1_000_000

    override fun getBitrate(params: BitrateSpec, value: Int): Int = getBitrate()

    override fun getChannelCount(): Int = 1

    override fun getSampleRate(): Int = 44100
}
