/*
 * Lists a fixed set of AI editing features as rows, each with a title, an optional subtitle, an
 * icon and an optional badge. A tap on a row passes that row's title string id to listener.
 * featureItems is built once in init and is the list that getItemCount and onBindViewHolder read,
 * so adding a feature means adding an entry there. There is only one row type.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderRowBinding
import app.shareable.ShareableTemplateInfo
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.R

/**
 * LauncherHomeAIEditAdapter constructor.
 *
 * @param listener The listener for item click events.
 */
class LauncherHomeAIEditAdapter(val listener: AIEditItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var features: List<FeatureItem>? = null
    val featureItems = ArrayList<FeatureItem>()

    /**
     * Templates handed to the page (CallbackRunnable kind 29); the rows this adapter draws are the
     * features only.
     */
    var templateList: List<ShareableTemplateInfo> = emptyList()

    /**
     * Holds one row's content as resource ids. A subtitleRes of 0 means the row has no subtitle,
     * and hasBadge controls whether the badge image is shown.
     */
    class FeatureItem(
        val titleRes: Int,
        val iconRes: Int,
        val subtitleRes: Int = 0,
        val hasBadge: Boolean = false
    )

    init {
        features = ArrayList()
        // List order is the display order; each row's title is the string id onFeatureClicked
        // receives, which the fragment maps to its feature.
        featureItems.apply {
            add(FeatureItem(R.string.home_ai_edit_ai_image, R.drawable.feature_ai_upscale))
            add(FeatureItem(R.string.home_ai_edit_ai_enhance, R.drawable.feature_ai_clipper))
            add(FeatureItem(R.string.home_ai_edit_object_removal, R.drawable.feature_ai_background_removal))
            add(FeatureItem(R.string.home_ai_edit_ai_product_modeling, R.drawable.feature_ai_face_turner))
            add(FeatureItem(R.string.home_ai_edit_ai_try_on, R.drawable.feature_ai_remove_noise))
            add(FeatureItem(R.string.home_ai_edit_image_to_video, R.drawable.feature_ai_vocal_removal))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeatureViewHolder(HeaderRowBinding.inflate(LayoutInflater.from(parent.context), parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeatureViewHolder) {
            holder.titleView.text = holder.itemView.resources.getString(featureItems[position].titleRes)

            // The resource id 0 marks a missing subtitle, so such rows hide the view instead of
            // keeping text left over from a recycled holder.
            if(featureItems[position].subtitleRes != 0) {
                holder.subtitleView.text = holder.itemView.resources.getString(featureItems[position].subtitleRes)
                holder.subtitleView.visibility = View.VISIBLE
            }
            else {
                holder.subtitleView.visibility = View.GONE
            }

            // The icon also serves as its own placeholder, so the row shows it while Glide loads.
            Glide.with(holder.iconView).load(featureItems[position].iconRes).placeholder(featureItems[position].iconRes).into(holder.iconView)
            // Visibility is set on every bind, including the hidden case, because a recycled
            // holder keeps the previous row's badge state.
            holder.badgeView.visibility = if(featureItems[position].hasBadge) View.VISIBLE else View.GONE

            // Sends the row's title string id.
            holder.rootView.setOnClickListener { listener.onFeatureClicked(featureItems[position].titleRes) }
        }
    }

    override fun getItemCount(): Int {
        return featureItems.size
    }

    /**
     * Every row uses FeatureViewHolder, the only holder type that onCreateViewHolder builds.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Looks up the binding's views once per holder, so each bind reuses them instead of searching
     * again.
     */
    class FeatureViewHolder(binding: HeaderRowBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView : TextView = binding.featureTitle
        val subtitleView : TextView = binding.featureSubtitle
        val iconView : ImageView = binding.imageView
        val badgeView : ImageView = binding.newBadgeImageView
        val rootView : ConstraintLayout = binding.root
    }

    /**
     * The argument is the row's title string id (one of the home_ai_edit_* strings).
     */
    interface AIEditItemListener {
        fun onFeatureClicked(feature: Int)
    }
}
