package com.torletro.videoaddesigner.zaltavik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sync.PromptItem

/**
 * The AI sticker screen's sample page, shown in ZaltaVikActivity's sticker_content: a list of the
 * sample prompts from the prompt CMS. MiscFunctionLambda (kind 4) replaces the list's items when
 * the prompts arrive; ZaltaVikClickListener goes back while this page is showing.
 */
class ZaltaVikSampleFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = sampleAdapter
        }
    }

    override fun onDestroyView() {
        (view as? RecyclerView)?.adapter = null
        super.onDestroyView()
    }

    /** One row per sample prompt, showing its text. */
    class SampleAdapter : RecyclerView.Adapter<SampleAdapter.SampleHolder>() {
        var items: MutableList<PromptItem> = mutableListOf()

        class SampleHolder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SampleHolder {
            val text = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            return SampleHolder(text)
        }

        override fun onBindViewHolder(holder: SampleHolder, position: Int) {
            holder.text.text = items[position].prompt
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /** Shared by the page and the prompt loader, which fills it before the page may exist. */
        val sampleAdapter = SampleAdapter()
    }
}
