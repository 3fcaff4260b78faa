/*
 * Builds a vertical list whose row 0 is a strip of template formats and whose remaining rows each
 * show one category: a localized title, a horizontal template list and a "see all" link. Category
 * rows map to categories[position - 1], and getItemCount adds one row for the format strip.
 * Templates for each category are read from templatesByCategory. When an entry is missing, both
 * the preload hook and binding ask thumbnailLoader to load it. Every category bind creates a fresh
 * TemplateAdapter and records it in adaptersByCategory under the category id. The Glide preload
 * interfaces serve only to start template loading early and never request an image.
 */
package app.template

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import bratevex.ui.DispatchingClickListener
import app.telrenor.SingleTargetCallbackDispatcher
import app.background.CampaignEvent
import app.background.CampaignEventUtil
import app.background.LocaleUtils
import app.binding.ListPanelBinding3
import app.binding.RecyclerItemBinding2
import app.decor.EdgeSpacingDecoration
import app.quaverio.QuaveRioActionFunction
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.shareable.ShareableCategoryMetaData
import app.shareable.ShareableTemplateInfo
import app.ui.scroll.SmoothScroller
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.ProjectSelectionCallback
import com.torletro.videoaddesigner.shareable.ShareableTemplateViewModel
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import java.util.Collections

class SocialTemplateCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ListPreloader.PreloadModelProvider<ShareableCategoryMetaData>,
    ListPreloader.PreloadSizeProvider<ShareableCategoryMetaData> {
    // cached data
    val categories = ArrayList<ShareableCategoryMetaData>()
    /**
     * Templates keyed by category id. A missing key means the templates are not loaded yet and
     * triggers loadTemplates. An empty list counts as loaded but leaves the row's adapter
     * unfilled.
     */
    val templatesByCategory = HashMap<Long, List<ShareableTemplateInfo>>()
    /**
     * Holds the adapter from the latest bind of each category. Each rebind overwrites it.
     */
    val adaptersByCategory = HashMap<Long, TemplateAdapter>()
    val formats = ArrayList<ShareableCategoryMetaData>()
    
    /**
     * A single instance shared by the format row across every bind.
     */
    val formatAdapter = TemplateFormatAdapter()
    
    // inject from outside
    var thumbnailLoader: ShareableTemplateViewModel? = null
    var selectedCategory: ShareableCategoryMetaData? = null
    var callback: QuaveRioActionFunction? = null
    /**
     * While this differs from NO_POSITION, each bind of row 0 starts a smooth scroll of the format
     * strip to this position.
     */
    var scrollPosition = RecyclerView.NO_POSITION
    var activity: ProjectSelectionCallback<Any?, Any?, Any?, Any?>? = null
    var clickListener: SingleTargetCallbackDispatcher? = null
    
    companion object {
        /**
         * Row 0 uses view type 0, and every other row uses this value.
         */
        const val categoryViewType = 1
        /**
         * The maximum number of items the inner template lists preload ahead.
         */
        const val preloadCount = 5
        
        /**
         * Read once when the companion is initialized, so titles keep that language code for the
         * life of the process.
         */
        @JvmField
        val locale = LocaleUtils.getLanguageCode()
    }
    
    /**
     * Returning null makes Glide load nothing. The call only starts fetching templates for
     * categories that are about to scroll into view.
     */
    override fun getPreloadRequestBuilder(categoryMetadata: ShareableCategoryMetaData): RequestBuilder<*>? {
        val categoryId = categoryMetadata.id
        if (templatesByCategory[categoryId] == null) {
            thumbnailLoader?.loadTemplates(categoryId)
        }
        return null
    }
    
    override fun getPreloadItems(position: Int): MutableList<ShareableCategoryMetaData> {
        // Position 0 is the format row, and any position past the categories has no item.
        // Otherwise position 3 maps to categories[2].
        if (position < 1 || position > categories.size) return ArrayList()
        // These preload positions are adapter positions, so they use the same one-row offset as
        // binding.
        return Collections.singletonList(categories[position - 1])
    }
    
    override fun getPreloadSize(
        item: ShareableCategoryMetaData,
        adapterPosition: Int,
        itemPosition: Int
    ): IntArray? {
        return intArrayOf(0, 0)
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SocialTemplateCategoryAdapter.CategoryViewHolder) {
            // Subtract 1 because row 0 holds the formats.
            val category = categories[position - 1]
            val categoryId = category.id
            // Picks the title field that matches the locale code. A code with no branch, such as
            // "pt_BR", falls through to the Chinese checks and then to en_US. A null i18n gives an
            // empty title.
            holder.title.text =
                category.i18n?.run {
                    when (locale) {
                        "de_DE" -> de_DE
                        "en_US" -> en_US
                        "es_ES" -> es_ES
                        "fr_FR" -> fr_FR
                        "hi_IN" -> hi_IN
                        "id_ID" -> id_ID
                        "it_IT" -> it_IT
                        "ja_JP" -> ja_JP
                        "ko_KR" -> ko_KR
                        "ms_MY" -> ms_MY
                        "pt_PT" -> pt_PT
                        "ru_RU" -> ru_RU
                        "th_TH" -> th_TH
                        else ->
                            when {
                                // Traditional is tested first, so it wins if both checks pass.
                                LocaleUtils.isTraditionalChinese() -> zh_TW
                                LocaleUtils.isSimplifiedChinese() -> zh_CN
                                else -> en_US
                            }
                    }
                } ?: ""
            
            // The results are not awaited here. This row fills only when it is bound again after
            // templatesByCategory has data.
            if (templatesByCategory[categoryId] == null) {
                thumbnailLoader?.loadTemplates(categoryId)
            }
            val adapter = TemplateAdapter()
            // The aspect ratio is set only when the loader has one for this category. Otherwise
            // TemplateAdapter keeps its own default.
            thumbnailLoader?.aspectRatioFor(categoryId)?.let { adapter.aspectRatio = it }
            adapter.host = activity
            adapter.sizeProvider = clickListener
            adapter.maxItemCount = 6
            adapter.matchParentWidth = false
            adapter.thumbnailWidth = App.appResources().getDimension(2131100853).toInt()
            // The key pairs the category id with the metadata guid, using "" when metadata or guid
            // is null.
            adapter.cachedKey = Pair(categoryId, category.metadata?.guid ?: "")
            adaptersByCategory[categoryId] = adapter
            
            val items = templatesByCategory[categoryId]
            // A null or empty list leaves the new adapter's items as they started.
            if (items != null) {
                if (items.isNotEmpty()) {
                    adapter.items.run {
                        clear()
                        addAll(items)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            
            holder.templateList.run {
                // The view is recycled, so swapping the adapter and scrolling to 0 keeps a new
                // category from inheriting the previous one's scroll offset.
                this.adapter = adapter
                this.scrollToPosition(0)
                
                // A null layout manager marks the first bind of this holder. Setup happens only
                // then, so later binds do not stack extra decorations or scroll listeners.
                if (layoutManager == null) {
                    setPadding(0, 0, 0, 0)
                    addItemDecoration(EdgeSpacingDecoration())
                    layoutManager = LinearLayoutManager(
                        App.instance.applicationContext,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    // preload the next items while scrolling
                    addOnScrollListener(
                        RecyclerViewPreloader(
                            Glide.with(App.instance.applicationContext), adapter, adapter, preloadCount
                        )
                    )
                }
            }
            
            holder.seeAll.run {
                // clear icons
                setCompoundDrawables(null, null, null, null)
                setTextColor(Color.parseColor("#FF0E829D"))
                // The listener carries the category so a click reports the row's own category.
                setOnClickListener(
                    DispatchingClickListener(13, this@SocialTemplateCategoryAdapter, category)
                )
            }
        } else if (holder is SocialTemplateCategoryAdapter.FormatViewHolder) {
            // Refreshed on each bind so the shared format adapter always uses the current
            // callback.
            formatAdapter.apply {
                listener = callback
            }
            
            holder.formatList.run {
                adapter = formatAdapter
                // One-time setup on the first bind, for the same reason as in the category rows.
                if (layoutManager == null) {
                    setHasFixedSize(true)
                    setPadding(0, 0, 0, 0)
                    addItemDecoration(EdgeSpacingDecoration())
                    // A single horizontal span lays the formats out in one row.
                    layoutManager = FixedStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
                }
                
                (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // The height is reapplied on every bind from a dimension resource, truncated
                    // to whole pixels.
                    height = App.appResources().getDimension(2131100820).toInt()
                }
                
                if (scrollPosition != RecyclerView.NO_POSITION) {
                    SmoothScroller(App.instance.applicationContext).apply {
                        targetPosition = scrollPosition
                        // The scroll runs at speed 1.0F, with targetPosition set just above.
                        speed = 1.0F
                    }.also {
                        layoutManager?.startSmoothScroll(it)
                    }
                }
            }
            
            // Each campaign badge shows only while its promotion hint is active.
            holder.xmasIcon.visibility =
                if (CampaignEventUtil.isPromoteHintActive(CampaignEvent.Christmas)) View.VISIBLE else View.GONE
            holder.newYearIcon.visibility =
                if (CampaignEventUtil.isPromoteHintActive(CampaignEvent.NewYear)) View.VISIBLE else View.GONE
        }
    }
    
    override fun getItemViewType(position: Int): Int {
        // Only position 0 uses type 0, so exactly one format row exists.
        return if (position == 0) 0 else categoryViewType
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val li = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            FormatViewHolder(RecyclerItemBinding2.inflate(li, parent))
        } else {
            CategoryViewHolder(ListPanelBinding3.inflate(li, parent))
        }
    }
    
    override fun getItemCount(): Int {
        // With no categories the count is 1, and only the format row is shown.
        return categories.size + 1
    }
    
    class FormatViewHolder(
        binding: RecyclerItemBinding2
    ) : RecyclerView.ViewHolder(binding.root) {
        // RecyclerView
        val formatList: RecyclerView = binding.formatRecycleView
        
        // ImageView
        val xmasIcon: ImageView = binding.xmasImage
        
        // ImageView
        val newYearIcon: ImageView = binding.newYearImage
    }
    
    class CategoryViewHolder(
        binding: ListPanelBinding3
    ) : RecyclerView.ViewHolder(binding.root) {
        // TextView
        val title: TextView = binding.categoryTitle
        
        // TextView
        val seeAll: TextView = binding.categorySeeAll
        
        // RecyclerView
        val templateList: RecyclerView = binding.templateRecycleView
    }
}
