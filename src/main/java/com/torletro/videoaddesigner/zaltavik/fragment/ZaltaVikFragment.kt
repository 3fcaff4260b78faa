package com.torletro.videoaddesigner.zaltavik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.RecyclerLayoutBinding3
import com.torletro.videoaddesigner.zaltavik.adapter.ZaltaVikResultAdapter

/**
 * The AI sticker screen's result page, shown in ZaltaVikActivity's sticker_content: the generated
 * stickers in the list, two a row under each prompt's header row. labelTwo starts the next
 * generation; DispatchListener enables it again once the last generation has been dropped.
 */
class ZaltaVikFragment : Fragment() {

    lateinit var binding: RecyclerLayoutBinding3

    val resultAdapter = ZaltaVikResultAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerLayoutBinding3.inflate(inflater)
        val layoutManager = GridLayoutManager(inflater.context, 2)
        // A header row takes the whole width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (resultAdapter.items[position].isHeader) 2 else 1
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = resultAdapter
        return binding.root
    }
}
