package app.profiles

import com.torletro.videoaddesigner.produce.profile.Profile
import encoding.BitrateSpec

/**
 * Export profiles of 16:9 (project ratio 0): 720p for the web and 1080p. Audio is 44.1 kHz stereo.
 */
enum class LandscapeProfiles(private val w: Int, private val h: Int, private val videoBitrate: Int) : Profile {
    _720P_for_web(1280, 720, 5_000_000),
    _1080P(1920, 1080, 10_000_000);

    override fun getId(): Int = ordinal

    override fun getEdge(): Int = minOf(w, h)

    override fun getWidth(): Int = w

    override fun getHeight(): Int = h

    override fun getBitrate(): Int = videoBitrate

    override fun getBitrate(params: BitrateSpec, value: Int): Int = videoBitrate

    override fun getChannelCount(): Int = 2

    override fun getSampleRate(): Int = 44100
}
