/*
 * Turns every ElteTiaStyle value into a radio row of ElteTiaColorStyleAdapter and reports each
 * tapped row to clickListener. onViewCreated builds the adapter, checks the row whose style equals
 * the argument's, and lets the confirm button close the sheet. Every click is passed on at once,
 * so the owner sees each change before the sheet closes.
 */
package com.torletro.videoaddesigner.eltetia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RadioListBinding
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaColorStyleAdapter
import com.torletro.videoaddesigner.ui.widget.BaseBottomSheet
import eltetia.model.ElteTiaStyle

/**
 * Bottom sheet that lists the colour styles of the magic designer for selection; the style passed
 * as "select_style_item" is checked. The sheet takes 0.9 of the height.
 */
class ElteTiaColorStyleBottomSheet : BaseBottomSheet(heightScale = 0.9f) {
    interface ItemClickListener {
        fun onClicked(item: ElteTiaColorStyleAdapter.ColorStyleItem)
    }

    private lateinit var binding: RadioListBinding

    var clickListener: ItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RadioListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ElteTiaColorStyleAdapter().apply {
            items = ElteTiaStyle.values().map { ElteTiaColorStyleAdapter.ColorStyleItem(it, it.colorResId, it.nameResId) }
            // clickListener is read on each click, not captured here, so a listener set after the
            // view exists still gets clicks.
            listener = object : ItemClickListener {
                override fun onClicked(item: ElteTiaColorStyleAdapter.ColorStyleItem) {
                    clickListener?.onClicked(item)
                }
            }
        }
        @Suppress("DEPRECATION")
        val selected = arguments?.getSerializable("select_style_item") as? ElteTiaColorStyleAdapter.ColorStyleItem
        // With no argument or no matching style, indexOfFirst gives -1, the same as
        // RecyclerView.NO_POSITION, so no row starts checked.
        adapter.selectedPosition = adapter.items.indexOfFirst { it.colorStyle == selected?.colorStyle }
        binding.list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.list.adapter = adapter
        // Confirm only dismisses; the choice was already reported when its row was tapped.
        binding.confirmButton.setOnClickListener { dismiss() }
    }
}
