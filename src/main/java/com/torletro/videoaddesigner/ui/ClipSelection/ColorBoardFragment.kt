/*
 * Hosts a three-column grid of colour swatches driven by a fragment-scoped
 * TextEditorBaseViewModel. The view is inflated in onCreateView and wired in onViewCreated, which
 * builds a ClipAdapter whose taps go to the host activity. The grid is then fed from the view
 * model's style LiveData. Each emission replaces the adapter's whole list and redraws every cell.
 * The download-refresh and release hooks from the base class do nothing here.
 */
package com.torletro.videoaddesigner.ui.ClipSelection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.RecyclerBinding2
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextEditorBaseViewModel

class ColorBoardFragment : ClipFragmentBase() {
    private val spanCount = 3
    private lateinit var colorBoardAdapter: ClipAdapter
    private lateinit var colorViewModel: TextEditorBaseViewModel
    private var binding: RecyclerBinding2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Kept in a nullable field so onViewCreated can reach the RecyclerView; it is assumed
        // non-null from here until the view is gone.
        binding = RecyclerBinding2.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model lives and dies with this fragment instance
        // and is not shared with the activity.
        colorViewModel = ViewModelProvider(this).get(TextEditorBaseViewModel::class.java)
        // The host activity must implement ClipAdapterCallback, or this cast throws
        // ClassCastException; a null activity yields a null callback and taps are ignored.
        colorBoardAdapter = ClipAdapter(activity as ClipAdapterCallback?)
        val layoutManager = GridLayoutManager(requireActivity(), spanCount)
        binding!!.contentList.run {
            setHasFixedSize(true)
            addItemDecoration(ColorBoardItemDecoration(this@ColorBoardFragment))
            this.layoutManager = layoutManager
            adapter = colorBoardAdapter
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed; each new
        // list replaces the old one outright and every cell is rebound.
        colorViewModel.styleLiveData.observe(viewLifecycleOwner) {
            colorBoardAdapter.items = it
            colorBoardAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Nothing to refresh for a colour board.
     */
    override fun refreshDownloadedAlbum() { 
    }

    override fun releaseResources() { 
    }
}
