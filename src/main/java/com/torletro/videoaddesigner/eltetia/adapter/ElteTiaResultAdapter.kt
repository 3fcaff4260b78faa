/*
 * Shows ElteTiaResultData as result cards whose info frame takes the item's aspect ratio, using
 * the same path-based diff rules as the detail list. A bind has two states. An empty imagePath
 * shows a badge with a fixed icon and hides the normal card parts. Any other path shows those
 * parts and loads the image as a bitmap into a ResultImageListener built from the path and the
 * holder. Whether the template name subtitle appears depends on SettingsPrefs at bind time. Clicks
 * pass the path to the listener only when the listener accepts the template, and no selection
 * state is kept.
 */
package com.torletro.videoaddesigner.eltetia.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import app.binding.ListItemBinding
import eltetia.model.ElteTiaResultData
import app.settings.SettingsPrefs
import viewholder.ResultImageListener
import viewholder.ResultViewHolder

class ElteTiaResultAdapter : ListAdapter<ElteTiaResultData, ResultViewHolder>(DiffCallback()) {
    var listener: Listener? = null

    interface Listener {
        fun onTemplateSelected(template: String)
        fun isTemplateSelectable(template: String): Boolean
    }

    class DiffCallback : DiffUtil.ItemCallback<ElteTiaResultData>() {

        override fun areContentsTheSame(
            oldItem: ElteTiaResultData,
            newItem: ElteTiaResultData
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: ElteTiaResultData,
            newItem: ElteTiaResultData
        ): Boolean {
            return oldItem.templatePath == newItem.templatePath
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val binding =
            ListItemBinding.inflate(LayoutInflater.from(parent.context))
        return ResultViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.apply {
            val item = getItem(position)

            val ratio = item.aspectRatio
            val imagePath = item.imagePath
            val templateName = item.templateId

            binding.apply {
                (infoLayout.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.dimensionRatio = APPTemplateParser.AspectRatio.toRatioString(ratio)
                    infoLayout.layoutParams = it
                }

                // The setting is read on every bind, so changing it affects only rows that are
                // bound again afterwards.
                if (SettingsPrefs.isTemplateNameEnabled()) {
                    subtitleText.visibility = View.VISIBLE
                    subtitleText.text = templateName
                } else {
                    subtitleText.visibility = View.GONE
                }

                // Both branches set every view's visibility, since a recycled holder may come from
                // the other state. INVISIBLE keeps the hidden views' space, while the badge uses
                // GONE.
                if (imagePath.isEmpty()) {
                    badgeLayout.visibility = View.VISIBLE

                    avatarImage.visibility = View.INVISIBLE
                    titleText.visibility = View.INVISIBLE
                    actionLayout.visibility = View.INVISIBLE
                    dividerView.visibility = View.INVISIBLE

                    // The badge icon is loaded from a fixed resource id, not from the item.
                    Glide.with(rootLayout)
                        .load(2131689474)
                        .into(iconImage)
                } else {
                    badgeLayout.visibility = View.GONE

                    avatarImage.visibility = View.VISIBLE
                    titleText.visibility = View.VISIBLE
                    actionLayout.visibility = View.VISIBLE
                    dividerView.visibility = View.VISIBLE

                    // The image is decoded as a bitmap and handed to the custom target, which
                    // receives the path and the holder for its own handling.
                    Glide.with(rootLayout)
                        .asBitmap()
                        .load(imagePath)
                        .into(ResultImageListener(imagePath, holder))
                }
            }

            itemView.setOnClickListener {
                val currentListener = listener ?: return@setOnClickListener
                // Unlike the detail list, an accepted click only reports the path and changes no
                // highlight.
                if (currentListener.isTemplateSelectable(item.templatePath)) {
                    currentListener.onTemplateSelected(item.templatePath)
                }
            }
        }
    }


}
