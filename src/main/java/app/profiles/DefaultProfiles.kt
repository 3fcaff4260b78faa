package app.profiles

import com.torletro.videoaddesigner.produce.profile.Profile
import encoding.BitrateSpec

/**
 * Export profiles of 1:1, the profile of every project ratio without its own. Audio is 44.1 kHz stereo.
 */
enum class DefaultProfiles(private val w: Int, private val h: Int, private val videoBitrate: Int) : Profile {
    _1080P(1080, 1080, 8_000_000);

    override fun getId(): Int = ordinal

    override fun getEdge(): Int = minOf(w, h)

    override fun getWidth(): Int = w

    override fun getHeight(): Int = h

    override fun getBitrate(): Int = videoBitrate

    override fun getBitrate(params: BitrateSpec, value: Int): Int = videoBitrate

    override fun getChannelCount(): Int = 2

    override fun getSampleRate(): Int = 44100
}
