package app.meta

import com.torletro.videoaddesigner.ui.MusicSelection.AudioAsset

/**
 * A track of the app's own music library ("Meta" audio), as the library's pages list it: its
 * library id, title, file name and the URL it is downloaded from. The downloaded file lives in a
 * folder named by the id under the metadata directory, named name + ".m4a" (AudioFileLocator).
 */
class MediaItem : AudioAsset {
    override var id: String = ""
    var title: String? = null
    var name: String? = null
    var audioUrl: String? = null
    var subtitle: String? = null
    var artist: String? = null
    var duration: Long = 0
    var uri: String? = null
}
