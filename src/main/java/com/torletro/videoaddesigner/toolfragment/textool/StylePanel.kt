/*
 * Shows text effects in one horizontal list. The fragment builds its RecyclerView in code, and
 * once the view exists it feeds the view model's effect items into the adapter for as long as that
 * view lives.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextEffectAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.TextStyleViewModel

/**
 * The text effect panel: TextStyleViewModel's effects in a horizontal list (TextEffectAdapter,
 * filled by TextToolObserver's effect kind); FragmentClickListener's STYLE_PANEL closes it.
 */
class StylePanel : Fragment() {
    /**
     * The adapter is created with the fragment, not with its view, so a rebuilt view reuses it.
     */
    val adapter = TextEffectAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
            // Inside apply, a bare adapter would mean the RecyclerView's own property; the label
            // picks the fragment's field.
            adapter = this@StylePanel.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so its items are not shared with other
        // panels.
        val viewModel = ViewModelProvider(this)[TextStyleViewModel::class.java]
        // Observing with viewLifecycleOwner stops updates once the view is destroyed and avoids
        // stacking observers when the view is recreated.
        viewModel.styleItemsData.observe(viewLifecycleOwner, TextToolObserver(adapter, 5))
    }
}
