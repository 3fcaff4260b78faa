/*
 * Shows a vertical list of fixed feature rows followed by one panel holding a horizontal list of
 * templates. The item count is the feature count plus one, and only the position equal to
 * features.size gets the panel's view type; onCreateViewHolder and onBindViewHolder branch on that
 * type. Template data enters through setTemplates, which stores the list and rebinds only the
 * panel, and a panel bound with no templates asks viewModel to load them. Clicks on features,
 * templates and the "see all" control go to the PopularItemListener passed in at construction.
 */
package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import app.binding.HeaderRowBinding
import app.binding.ListPanelBinding3
import app.decor.SpaceItemDecoration
import app.shareable.ShareableTemplateInfo
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.template.PopularTemplateAdapter

class LauncherHomePopularAdapter(val listener: PopularItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            /**
             * Passed to Glide's RecyclerViewPreloader as how many items to preload ahead while the
             * horizontal template list scrolls.
             */
            private const val PRELOAD_COUNT = 5
            /**
             * Feature rows use view type 0, and only the panel row uses this value.
             */
            private const val VIEW_TYPE_CATEGORY = 1
        }

        interface PopularItemListener {
            fun onFeatureClicked(pos: Int)
            fun onTemplateClicked(info: ShareableTemplateInfo, source: String)
            fun onAllTemplateClicked(category: Pair<Long, String>)
        }

        /**
         * One feature row; a subtitleResId of 0 means the row has no subtitle and its subtitle
         * view is hidden.
         */
        class FeatureItem(
                val titleResId: Int,
                val iconResId: Int,
                val subtitleResId: Int = 0,
                val isNew: Boolean = false
        )
        /**
         * Must be set before the panel first binds for the load request to happen; while it is
         * null, the panel binds without requesting anything.
         */
        var viewModel: ShareableTemplateViewModel? = null
        /**
         * Replaced as a whole by setTemplates and never changed in place here.
         */
        private var templates : List<ShareableTemplateInfo> = mutableListOf()
        /**
         * List order is display order: these 8 entries fill positions 0 to 7, so the panel sits at
         * position 8. The first three show the "new" badge, and the last three have no subtitle.
         */
        val features = arrayListOf(
                FeatureItem(R.string.desktop_pop_addesigner_1, R.drawable.ic_home_new_template_1, R.string.desktop_pop_addesigner_1_sub, true),
                FeatureItem(R.string.desktop_pop_addesigner_2, R.drawable.ic_home_new_template_2, R.string.desktop_pop_addesigner_2_sub, true),
                FeatureItem(R.string.desktop_pop_addesigner_3, R.drawable.ic_home_new_template_3, R.string.desktop_pop_addesigner_3_sub, true),
                FeatureItem(R.string.desktop_pop_addesigner_4, R.drawable.ic_home_new_template_4, R.string.desktop_pop_addesigner_4_sub),
                FeatureItem(R.string.desktop_pop_addesigner_5, R.drawable.ic_home_new_template_5, R.string.desktop_pop_addesigner_5_sub),
                FeatureItem(R.string.desktop_pop_addesigner_6, R.drawable.ic_home_new_template_6),
                FeatureItem(R.string.desktop_pop_addesigner_7, R.drawable.ic_home_new_template_7),
                FeatureItem(R.string.desktop_pop_addesigner_8, R.drawable.ic_home_new_template_8, 0),
        )

        /** Replaces the templates of the category panel, the row just after the features. */
        fun setTemplates(list: List<ShareableTemplateInfo>) {
            // No templates before or after: nothing to redraw (the panel's bind would ask for them
            // again, and an empty answer would redraw it again, without end).
            if (list.isEmpty() && templates.isEmpty()) return
            templates = list
            notifyItemChanged(features.size)
        }

        /**
         * With the 8 features this gives 9 items.
         */
        override fun getItemCount(): Int = features.size + 1

        override fun getItemViewType(position: Int): Int {
            return if (position == features.size) VIEW_TYPE_CATEGORY else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FeatureViewHolder) {
                holder.apply {
                    titleView.text = itemView.resources.getString(features[position].titleResId)
                    val subResId = features[position].subtitleResId
                    // Checked because 0 is not a valid resource id and getString would throw on
                    // it. The last three features take the else branch.
                    if (subResId != 0) {
                        subtitleView.text = itemView.resources.getString(features[position].subtitleResId)
                        subtitleView.visibility = View.VISIBLE
                    } else {
                        subtitleView.visibility = View.GONE
                    }

                    // The icon is also its own placeholder, so the row shows it while Glide is
                    // still loading.
                    Glide.with(iconView).load(features[position].iconResId).placeholder(features[position].iconResId).into(iconView)
                    newBadgeView.visibility = if (features[position].isNew) View.VISIBLE else View.GONE
                    rootView.setOnClickListener {
                        // The row's feature is captured when it is bound (its title string id, which the
                        // listener logs and branches on). The feature list is fixed, so it stays valid.
                        listener.onFeatureClicked(features[position].titleResId)
                    }
                }
            } else if (holder is CategoryViewHolder) {
                holder.apply {
                    titleView.text = itemView.resources.getString(R.string.label_templates)
                    seeAllView.run {
                        // Clears any compound drawables set by the layout, leaving the "see all"
                        // control as plain colored text.
                        setCompoundDrawables(null, null, null, null)
                        setTextColor(Color.parseColor("#FF0E829D"))
                        setOnClickListener { listener.onAllTemplateClicked(Pair(-1L, "special_All")) }
                    }
                    // The panel always stands for this one fixed category. The same pair is stored
                    // as lastUpdate and sent on both "see all" paths.
                    val category = Pair(-1L, "special_All")
                    // Only an empty list triggers a load, so a bind after templates have arrived
                    // does not request them again.
                    if (templates.isEmpty()) viewModel?.loadTemplates(-1L)

                    categoryAdapter.lastUpdate = category
                    // The inner adapter's activity hook leads to the same "see all" callback as
                    // the header control.
                    categoryAdapter.activity = {
                        listener.onAllTemplateClicked(Pair(-1L, "special_All"))
                    }
                    // The third callback argument is dropped, and the second is passed on as the
                    // listener's source.
                    categoryAdapter.callback = { info, aspectRatio, _ ->
                        listener.onTemplateClicked(info, aspectRatio)
                    }

                    // With an empty list, the inner adapter keeps whatever items it already had.
                    if (templates.isNotEmpty()) {
                        categoryAdapter.updateItems(templates)
                    }
                    // The single categoryAdapter instance is attached on every bind, so every
                    // panel binding shares its items and callbacks.
                    templateRecyclerView.adapter = categoryAdapter

                    // Every bind, including the one triggered by setTemplates, resets the
                    // horizontal list to its first item.
                    templateRecyclerView.scrollToPosition(0)
                    // the list is configured only on its first bind
                    if (templateRecyclerView.layoutManager == null) {
                        templateRecyclerView.setHasFixedSize(true)
                        templateRecyclerView.setPadding(0, 0, 0, 0)
                        templateRecyclerView.addItemDecoration(SpaceItemDecoration())
                        // Setting the layout manager makes later binds skip this block, so the
                        // decoration and scroll listener are not added a second time.
                        templateRecyclerView.layoutManager = LinearLayoutManager(
                                App.instance.applicationContext, RecyclerView.HORIZONTAL, false)
                        // categoryAdapter acts as both the preload model provider and the preload
                        // size provider.
                        templateRecyclerView.addOnScrollListener(RecyclerViewPreloader(
                                Glide.with(App.instance.applicationContext),
                                categoryAdapter,
                                categoryAdapter,
                                PRELOAD_COUNT
                        ))

                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // Any type other than 0 builds the panel holder.
            return if (viewType == 0) {
                FeatureViewHolder(HeaderRowBinding.inflate(layoutInflater, parent))
            } else {
                CategoryViewHolder(ListPanelBinding3.inflate(layoutInflater, parent))
            }
        }

        class FeatureViewHolder(binding: HeaderRowBinding) : RecyclerView.ViewHolder(binding.root) {
            val titleView = binding.featureTitle
            val subtitleView = binding.featureSubtitle
            val iconView = binding.imageView
            val newBadgeView = binding.newBadgeImageView
            val rootView = binding.root
        }

        class CategoryViewHolder(binding: ListPanelBinding3) : RecyclerView.ViewHolder(binding.root) {
            val titleView = binding.categoryTitle
            val seeAllView = binding.categorySeeAll
            val templateRecyclerView = binding.templateRecycleView
        }

        /**
         * It is declared after the methods, but it is still initialised at construction, before
         * any bind uses it.
         */
        private val categoryAdapter = PopularTemplateAdapter()

    }
