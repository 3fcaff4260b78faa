/*
 * Maps streamed MediaItem records into AudioTrack2 rows and replaces the shared adapter's items
 * with them.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.app.Activity
import android.net.Uri
import app.meta.MediaItem
import app.fetch2.LocalMusicViewModel.AudioTrack2

class StreamMusicListAdapter(activity: Activity, clickListener: MusicListAdapter.MusicClickListener) :
    MusicListAdapter(activity, clickListener) {

    fun setStreamItems(data: List<MediaItem>) {
        val tracks = data.map {
            AudioTrack2().apply {
                subtitle = it.subtitle
                title = it.title
                artist = it.artist
                duration = it.duration
                // A null uri leaves albumArtUri null instead of being parsed.
                albumArtUri = it.uri?.let { uri -> Uri.parse(uri) }
                audioAsset = it
            }
        }
        // The whole list is swapped and redrawn, so an empty input clears every row.
        this.items = ArrayList(tracks)
        notifyDataSetChanged()
    }
}
