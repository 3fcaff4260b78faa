/*
 * Asks the music view model for the next page of tracks once the fragment's list has been scrolled
 * far enough that its final item is visible.
 */
package com.torletro.videoaddesigner.ui.MusicSelection

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MusicSelectionScrollListener(private val fragment: MusicStreamFragment)
    : RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        val layoutManager: LinearLayoutManager =
            fragment.binding.recyclerView.layoutManager as LinearLayoutManager
        val last = layoutManager.findLastVisibleItemPosition()
        if (last != fragment.musicListAdapter.items.size - 1) return
        // Load more items
        val vm = fragment.musicViewModel
        // Nothing is paged in while the track list is still empty.
        if (vm.tracks.isEmpty()) return
        vm.loadMore()
    }
}
