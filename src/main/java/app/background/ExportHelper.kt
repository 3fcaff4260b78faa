package app.background

import app.profiles.DefaultProfiles
import app.profiles.LandscapeProfiles
import com.torletro.cheetah.movie.MovieEdit
import com.torletro.videoaddesigner.produce.profile.Profile

/**
 * What the exports share: the quality presets whose bitrate an export profile takes, the small
 * sizes of the animated (WebP) preview by project aspect ratio, and copying the start of a track
 * into a shorter edit.
 */
object ExportHelper {

    /** A quality level and the profile whose bitrate it uses. */
    enum class Preset(@JvmField val level: Int, @JvmField val profile: Profile) {
        WEB(0, LandscapeProfiles._720P_for_web),
        HIGH(1, LandscapeProfiles._1080P),
        SQUARE(2, DefaultProfiles._1080P)
    }

    /** The preview size of a project aspect ratio (0 = 16:9, 2 = 9:16, 4 = 1:1). */
    enum class ResolutionPreset(@JvmField val aspectRatio: Int, @JvmField val width: Int, @JvmField val height: Int) {
        LANDSCAPE(0, 480, 270),
        PORTRAIT(2, 270, 480),
        SQUARE(4, 480, 480)
    }

    /**
     * Copies the clips of one track of [from] that begin before [limitUs] into the same track of
     * [to], each a copy ending at [limitUs] at the latest.
     */
    @JvmStatic
    fun copyTrack(limitUs: Long, from: MovieEdit, to: MovieEdit, trackIndex: Int) {
        for (clip in from.getClips(trackIndex)) {
            if (clip.beginUs >= limitUs) continue
            val copy = clip.copy() ?: continue
            if (copy.endUs > limitUs) copy.setEndUs(limitUs)
            to.addClip(copy, trackIndex, -1)
        }
    }
}
