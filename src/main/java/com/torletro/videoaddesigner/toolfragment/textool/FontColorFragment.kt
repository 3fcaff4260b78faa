package com.torletro.videoaddesigner.toolfragment.textool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.torletro.videoaddesigner.databinding.TextToolColorBinding
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontColorViewModel

/**
 * A page of font colour swatches (text_tool_color): FontColorViewModel's swatches in a
 * FontColorAdapter; TextToolRunnable kind 3 scrolls it back to the first swatch.
 */
class FontColorFragment : Fragment() {
    var binding: TextToolColorBinding? = null

    val adapter = FontColorAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = TextToolColorBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.fontColorRecyclerView.adapter = adapter
        val viewModel = ViewModelProvider(this)[FontColorViewModel::class.java]
        viewModel.fontColorItems.observe(viewLifecycleOwner, TextToolObserver(adapter, 3))
    }

    /** Scrolls the swatch list so this position shows; does nothing once the view is gone. */
    fun scrollColorsTo(position: Int) {
        binding?.fontColorRecyclerView?.scrollToPosition(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
