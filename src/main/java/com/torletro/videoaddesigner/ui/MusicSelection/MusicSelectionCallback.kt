package com.torletro.videoaddesigner.ui.MusicSelection

import android.view.View
import app.meta.MediaItem
import app.dorvarix.FunctionObserver

/**
 * callbackId picks the branch, and each branch casts p1 to the type it expects, so the id must
 * match the source being observed or the cast throws ClassCastException.
 */
class MusicSelectionCallback(val fragment: MusicStreamFragment,
                             val callbackId: Int)
    : Function1<Any?, Unit> {
  override fun invoke(p1: Any?): Unit {
    when (callbackId) {
      0 -> {
        val streamItems = p1 as List<MediaItem>?
        fragment.binding.progressBar.visibility = View.INVISIBLE

        // A null list is treated differently from an empty one: it shows the first message and
        // returns without touching the adapter, so the rows already shown stay.
        if (streamItems == null) {
          fragment.binding.titleText.setText(2131756971)
          fragment.binding.titleText.visibility = View.VISIBLE
          return
        }

        fragment.binding.titleText.visibility = View.INVISIBLE
        // An empty list is still passed on, so old rows are cleared before the empty-list message
        // appears.
        fragment.musicListAdapter.setStreamItems(streamItems)

        if (streamItems.size == 0) {
          fragment.binding.titleText.setText(2131756842)
          fragment.binding.titleText.visibility = View.VISIBLE
        }
      }
      1 -> {
        val list = p1 as List<String>
        // Each label step registers the next observer only after its own list is stored, so the
        // selection observers in branch 4 start only once all three label fields are set.
        fragment.genreLabels = list

        // Once the genre labels are in, wait for the next label list (handled by callback 3)
        fragment.musicViewModel.loadMoods().observe(fragment.viewLifecycleOwner,
            FunctionObserver(
                MusicSelectionCallback(fragment = fragment, callbackId = 3)))
      }
      2 -> {
        val streamItems = p1 as ArrayList<MediaItem>?
        fragment.musicListAdapter.notifyDataSetChanged()
      }
      3 -> {
        val list = p1 as List<String>
        fragment.moodLabels = list

        // Once the mood labels are in, wait for the next label list (handled by callback 4)
        fragment.musicViewModel.loadTempos().observe(fragment.viewLifecycleOwner,
            FunctionObserver(
                MusicSelectionCallback(fragment = fragment, callbackId = 4)))
      }
      4 -> {
        val tempoList = p1 as List<String>
        fragment.tempoLabels = tempoList
        // All label lists are loaded; now follow the selections
        fragment.musicViewModel.tempoIndex.observe(
            fragment.viewLifecycleOwner,
            FunctionObserver(
                MusicSelectionCallback(fragment = fragment, callbackId = 5)))
        fragment.musicViewModel.moodIndex.observe(
            fragment.viewLifecycleOwner,
            FunctionObserver(
                MusicSelectionCallback(fragment = fragment, callbackId = 6)))
        fragment.musicViewModel.genreIndex.observe(
            fragment.viewLifecycleOwner,
            FunctionObserver(
                MusicSelectionCallback(fragment = fragment, callbackId = 7)))
      }
      else -> {
        // Refresh content if any of the selection changes (genre, mood or tempo)
        val p1 = p1 as Int?
        fragment.refreshContent()
      }
    }
  }
}
