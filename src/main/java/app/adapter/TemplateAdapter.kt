/*
 * Displays template results as image cards whose shape follows each template's aspect ratio. As a
 * ListAdapter, it receives lists through submitList and uses TemplateDiffCallback to work out
 * which rows changed. onBindViewHolder then sizes the card and loads its preview through Glide,
 * showing a placeholder drawable until the image arrives.
 */
package app.adapter

import eltetia.model.ElteTiaResultData
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding2
import app.viewholder.TemplateViewHolder
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.APPTemplateParser

class TemplateAdapter : ListAdapter<ElteTiaResultData, RecyclerView.ViewHolder>(TemplateDiffCallback()) {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as TemplateViewHolder
        val item = getItem(position)
        // Throws when toRatioString returns null for this item's aspect ratio.
        val aspectRatio = APPTemplateParser.AspectRatio.toRatioString(item.aspectRatio)!!

        val binding = holder.binding
        // Image
        val params = binding.card.layoutParams as ConstraintLayout.LayoutParams
        // The ratio string becomes the card's ConstraintLayout dimension ratio. Assigning the
        // params back makes the view request a new layout, so the new shape takes effect.
        params.dimensionRatio = aspectRatio
        binding.card.layoutParams = params
        Glide.with(App.instance.applicationContext).load(item.imagePath).placeholder(R.drawable.project_preview_placeholder_background).into(binding.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflated = CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent)
        return TemplateViewHolder(inflated)
    }


    /**
     * Two entries count as the same row when their templatePath matches. That row is only rebound
     * when the entries differ under equals.
     */
    class TemplateDiffCallback : DiffUtil.ItemCallback<ElteTiaResultData>() {
        override fun areContentsTheSame(oldItem: ElteTiaResultData, newItem: ElteTiaResultData): Boolean {
            return oldItem == newItem
        }
        override fun areItemsTheSame(oldItem: ElteTiaResultData, newItem: ElteTiaResultData): Boolean {
            return oldItem.templatePath == newItem.templatePath
        }
    }
}
