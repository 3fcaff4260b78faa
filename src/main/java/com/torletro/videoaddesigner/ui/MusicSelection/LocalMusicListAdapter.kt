/*
 * Turns mix tape records into AudioTrack2 rows for the shared music list adapter, replacing its
 * items on each call.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import android.app.Activity
import android.net.Uri
import app.mixtape.MixTapeData
import app.fetch2.LocalMusicViewModel.AudioTrack2

class LocalMusicListAdapter(activity: Activity, clickListener: MusicListAdapter.MusicClickListener) :
    MusicListAdapter(activity, clickListener) {

    fun setLocalItems(datas: List<MixTapeData>) {
        val list = datas.map {
            AudioTrack2().apply {
                subtitle = it.demoSoundFile
                title = it.name
                artist = it.composer
                duration = it.durationMs.toLong()
                // Inside apply, it is the MixTapeData, so this writes the record's own id from its
                // guid.
                it.id = it.guid
                albumArtUri = Uri.parse(it.thumbnail)
                audioAsset = it
            }
        }
        // A fresh ArrayList is stored and the whole list redrawn, so an empty input clears the
        // rows.
        this.items = ArrayList(list)
        notifyDataSetChanged()
    }
}
