package com.torletro.videoaddesigner.toolfragment.textool.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextEditBinding
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.ZenvinoResultItem
import viewholder.AIZenvinoResultViewHolder

/**
 * The pages of the AI text panel's results, newest first. Each page shows its text in an input,
 * and an edit is kept in the item, so applying the page applies the edited text.
 */
class AIZenvinoResultAdapter(private val listener: AIZenvinoResultItemListener) :
    RecyclerView.Adapter<AIZenvinoResultViewHolder>() {

    interface AIZenvinoResultItemListener

    var items = ArrayList<ZenvinoResultItem>()

    /** Results kept at most: one per result indicator of the panel; older ones are dropped. */
    var maxCount = Int.MAX_VALUE

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AIZenvinoResultViewHolder {
        val context = parent.context
        val root = ConstraintLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        root.addView(TextView(context).apply { id = R.id.edit_title; visibility = View.GONE })
        root.addView(EditText(context).apply {
            id = R.id.input
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
        val holder = AIZenvinoResultViewHolder(TextEditBinding.bind(root))
        holder.binding!!.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) items[position].text = s.toString()
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: AIZenvinoResultViewHolder, position: Int) {
        holder.binding?.input?.setText(items[position].text)
    }
}
