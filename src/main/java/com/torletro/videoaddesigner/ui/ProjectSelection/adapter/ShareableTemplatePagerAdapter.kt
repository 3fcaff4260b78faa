package com.torletro.videoaddesigner.ui.ProjectSelection.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.background.LocaleUtils
import app.binding.TextRecyclerBinding
import app.decor.UniformSpacingDecoration
import app.launcher.FindTemplateClickListener
import app.launcher.ShareableSelectionHandler
import app.shareable.ShareableCategoryMetaData
import app.template.ItemCountChangedFunction
import app.templatesearch.TemplateSearchViewModel
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.shareable.ShareableManager
import com.torletro.videoaddesigner.shareable.ShareableTemplateAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener

/**
 * Adapter for ViewPager2 that displays template categories in horizontal pages.
 *
 * Each page contains a [RecyclerView] showing the template grid of one category.
 *
 * ## Adapter Caching
 *
 * Child adapters are cached per template category (keyed by category ID).
 */
class ShareableTemplatePagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** List of categories to display as pages */
    val items = ArrayList<ShareableCategoryMetaData>()

    /** Template adapter whose settings are copied to the child adapters */
    var templateAdapter: ShareableTemplateAdapter? = null

    /** Model providing the selected format ratios and media type filter. */
    var searchParams: TemplateSearchViewModel? = null

    /** Current search keyword */
    var keyword: String = ""

    /** Listener for template interactions */
    var listener: FindTemplateClickListener? = null

    /**
     * Callback for loading next page of templates for a specific category.
     * Parameters: (categoryId, lastVisibleItem)
     */
    var pageLoadListener: ShareableSelectionHandler? = null

    /** Reference to the parent RecyclerView */
    var recyclerView: RecyclerView? = null

    /** Special category IDs map for identifying special categories */
    var specialItems: LinkedHashMap<String, Long>? = null

    /**
     * Cache of child adapters per template category.
     * Key: sharableId, Value: ShareableTemplateAdapter
     */
    val adapterCache = HashMap<Long, ShareableTemplateAdapter?>()

    /**
     * Returns the cached adapter for the given category, creating a new one if not exists.
     * Configures the adapter with callbacks and cached state.
     *
     * Also registers an [ItemCountObserver] that reports item count changes of the
     * new child adapter.
     *
     * @param categoryId The category ID (sharableId)
     * @param autoFetchWhenMissing When true, a newly created adapter starts loading its templates.
     * @return The cached or newly created adapter
     */
    fun getOrCreateAdapter(categoryId: Long, autoFetchWhenMissing: Boolean): ShareableTemplateAdapter? {
        // The key is checked rather than the value, so a null entry (when templateAdapter is
        // unset) is cached too and returned on later calls until refreshItem removes it.
        if (!adapterCache.containsKey(categoryId)) {
            // Create new adapter with configured callbacks
            val newAdapter = templateAdapter?.let { source ->
                ShareableTemplateAdapter().apply {
                    // Copy callbacks from source adapter
                    isFavoriteList = source.isFavoriteList
                    onItemClick = source.onItemClick
                    onSelectionToggled = source.onSelectionToggled
                    onLikeChanged = source.onLikeChanged
                    // Share the loading state of the source adapter
                    loadingState = source.loadingState
                }
            }
            // Set isOffline after adapter is created - favorites are offline
            val isFav: Boolean = isFavorite(categoryId)
            // Replaces the isOffline value copied from the source, so only the Favorite category's
            // child adapter ends up offline.
            newAdapter?.apply { isFavoriteList = isFav }
            // Copy the default cover text of the source adapter
            newAdapter?.defaultCoverText = templateAdapter?.defaultCoverText ?: ""
            // Observe this child's item count to notify parent when it changes
            newAdapter?.registerAdapterDataObserver(
                ItemCountObserver(categoryId, ItemCountChangedFunction(this))
            )
            // Cache it
            adapterCache.set(categoryId, newAdapter)
            // Fetch templates for the new adapter when requested
            if (autoFetchWhenMissing) {
                // Unfiltered pages load through the shared loading state; filtered or keyword
                // pages fetch through ShareableManager with the current filters.
                if (isAllTemplates(categoryId)) {
                    newAdapter?.let {
                        // Clear existing items before loading
                        it.templates.clear()
                        // Load through the shared loading state
                        it.loadingState?.loadTemplates(categoryId)
                        it.notifyDataSetChanged()
                    }
                } else {
                    // Otherwise configure the search parameters and fetch through ShareableManager
                    newAdapter?.let {
                        val selectedRatios = searchParams?.selectedFormatRatios ?: emptyList()
                        val keyword = this.keyword
                        // "video, image, still" is the value that means no media-type filter; a
                        // null model falls back to it.
                        val mediaType = searchParams?.mediaTypeLabel ?: "video, image, still"
                        it.templates.clear()
                        // An empty token makes this fetch start at the first page; the next token
                        // is later read by PrefetchScrollListener.
                        it.nextPageToken = ""
                        // Category ID -1 stands for the search-result page, which is not limited
                        // to any category.
                        it.searchResults = when {
                            // Single category: fetch only for the requested category
                            categoryId != -1L -> listOf(categoryId)
                            // Empty list for search result
                            else -> emptyList<Long>()
                        }
                        it.pageEntries = selectedRatios
                        it.selectedKey = keyword
                        it.emptyText = mediaType
                        // ShareableManager.searchToken is one shared field, so it is set from this
                        // adapter's token right before each fetch, as PrefetchScrollListener also
                        // does.
                        ShareableManager.searchToken = it.nextPageToken
                        ShareableManager.fetch(
                            it.searchResults,
                            it.pageEntries,
                            it.selectedKey,
                            it.emptyText,
                            it.firstPageCallback
                        )
                        it.notifyDataSetChanged()
                    }
                }
            }
        }
        // May be null when no source adapter was set at creation time.
        return adapterCache[categoryId]
    }

    /**
     * Checks if the given category shows unfiltered content; the Favorite category always does.
     */
    fun isAllTemplates(categoryId: Long): Boolean {
        // The Favorite category always counts as unfiltered
        if (isFavorite(categoryId)) {
            return true
        }
        // Check if keyword exists (search mode)
        val hasKeyword = !keyword.isNullOrEmpty()
        // Check for post filters (selected ratios)
        val hasSubFilters = !(searchParams?.selectedFormatRatios ?: emptyList()).isEmpty()
        // Elvis binds tighter than !=, so a null model or label counts as no media-type filter.
        val hasMediaTypeFilter = searchParams?.mediaTypeLabel ?: "video, image, still" != "video, image, still"
        return !hasKeyword &&
                !hasSubFilters &&
                !hasMediaTypeFilter
    }


    /**
     * Checks if the given category is the Favorite category.
     */
    fun isFavorite(categoryId: Long): Boolean {
        // False when specialItems is null or has no "special_Favorite" entry, since null never
        // equals a Long.
        return specialItems?.get("special_Favorite") == categoryId
    }
    /**
     * Whether the page shows its title when empty: only the Favorite page with no media-type or
     * ratio filter, as onBindViewHolder does.
     */
    fun hasTitle(categoryId: Long): Boolean =
        isFavorite(categoryId) && (searchParams?.mediaTypeLabel ?: "video, image, still") == "video, image, still" &&
            (searchParams?.selectedFormatRatios ?: emptyList()).isEmpty()

    /**
     * Page index of the category whose guid is given, looked up through specialItems; -1 when the
     * guid or its category is not there.
     */
    fun findCategoryPageIndexByGuid(categoryGuid: String): Int {
        val categoryId = specialItems?.get(categoryGuid) ?: return -1
        return items.indexOfFirst { it.id == categoryId }
    }

    /**
     * Refreshes a specific category page.
     *
     * Removes the cached child adapter so that a new one is created with the current
     * search parameters on the next bind, and rebinds the page.
     *
     * @param categoryId The category ID whose page should be refreshed
     */
    fun refreshItem(categoryId: Long) {
        adapterCache.remove(categoryId)
        // Rebind the page so getOrCreateAdapter creates a new adapter
        val position = if (categoryId != -1L)
            // The search-result page (ID -1) is always bound at position 0.
            items.indexOfFirst { it.id == categoryId }
        else 0
        // Without a payload this rebinds the page fully, which also scrolls the inner list back to
        // the top.
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TemplateViewHolder).binding.recyclerView.setPadding(0, 0, 0, 0)
        val categoryId = items[position].id
        val binding = holder.binding
        // Setup adapters
        val layoutManager = binding.recyclerView.layoutManager
        // The layout manager and decoration are added only on a holder's first bind; repeating
        // this on every bind would stack decorations. The scroll listener is replaced on every
        // bind so it keeps the category ID of the current bind.
        if (layoutManager == null) {
            // Create layout manager matching grid spanCount from resources
            val spanCount = holder.itemView.context.resources.getInteger(com.torletro.videoaddesigner.R.integer.spanCount)
            val newLayoutManager = FixedStaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
            binding.recyclerView.apply {
                this.layoutManager = newLayoutManager
                setHasFixedSize(true)
                addItemDecoration(UniformSpacingDecoration())
            }
        }
        holder.prefetchListener?.let { binding.recyclerView.removeOnScrollListener(it) }
        holder.prefetchListener = PrefetchScrollListener(
            binding.recyclerView.layoutManager as FixedStaggeredGridLayoutManager, this, categoryId
        ).also { binding.recyclerView.addOnScrollListener(it) }
        // Get or create cached adapter for this category and bind the adapter
        val adapter = getOrCreateAdapter(categoryId, true)
        val titleText = binding.titleText
        adapter?.let { adapter->
            binding.recyclerView.adapter = adapter
            titleText.visibility = View.GONE
            // Footer text depends on keyword, filters and category
            val footerText = binding.footerText
            val hasKeyword = !keyword.isNullOrEmpty()
            // Footer rules: a keyword wins on non-Favorite pages; with no filters, Favorite shows
            // its generic label (even with a keyword) and other pages show the category name;
            // anything else shows the post-filter label.
            if (hasKeyword && !isFavorite(categoryId)) {
                footerText.text = App.getResString(R.string.label_footer_text_keyword, keyword)
            } else if (searchParams?.mediaTypeLabel ?: "video, image, still" == "video, image, still" && (searchParams?.selectedFormatRatios ?: emptyList()).isEmpty() && isFavorite(categoryId)) {
                footerText.text = App.getResString(com.torletro.videoaddesigner.R.string.label_footer_text)
                // Show description for empty state
                titleText.visibility = if (adapter.templates.size == 0) View.VISIBLE else View.GONE
            } else if (searchParams?.mediaTypeLabel ?: "video, image, still" == "video, image, still" &&
                (searchParams?.selectedFormatRatios ?: emptyList()).isEmpty() &&
                !isFavorite(categoryId)) {
                // Category name, localized by the current ISO code
                val categoryName = if (items[position].id == -1L) items[position].name else {
                    // A missing localization gives an empty name in the footer.
                    val localization = items[position].i18n
                    if (localization != null) {
                        // isoCode is read once when the companion is initialised, so a later
                        // locale change is not picked up here. Unlisted codes fall back to
                        // Traditional or Simplified Chinese, then to enUS.
                        when (isoCode) {
                            "de_DE" -> localization.de_DE
                            "en_US" -> localization.en_US
                            "es_ES" -> localization.es_ES
                            "fr_FR" -> localization.fr_FR
                            "hi_IN" -> localization.hi_IN
                            "id_ID" -> localization.id_ID
                            "it_IT" -> localization.it_IT
                            "ja_JP" -> localization.ja_JP
                            "ko_KR" -> localization.ko_KR
                            "ms_MY" -> localization.ms_MY
                            "pt_PT" -> localization.pt_PT
                            "ru_RU" -> localization.ru_RU
                            "th_TH" -> localization.th_TH
                            else -> if (LocaleUtils.isTraditionalChinese()) localization.zh_TW
                            else if (LocaleUtils.isSimplifiedChinese()) localization.zh_CN
                            else localization.en_US
                        }
                    } else {
                        ""
                    }
                }
                footerText.text = App.getResString(R.string.label_footer_text_keyword, categoryName)
            }else{
                    footerText.text = App.getResString(R.string.label_footer_text_post_fliter)
            }
            // Show footer when the template list is empty
            footerText.visibility = if (adapter.templates.size == 0) View.VISIBLE else View.GONE
        }
        // Set on every bind, even when no child adapter exists.
        titleText.setOnClickListener(MultiActionClickListener(this, 8))
    }

    companion object {
        /** Prefetch this many items before the end to trigger loading */
        const val prefetchThreshold = 18
        /** Current ISO code for label localization */
        @JvmField
        val isoCode: String = LocaleUtils.getLanguageCode()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TextRecyclerBinding.inflate(LayoutInflater.from(parent.context), parent)
        return TemplateViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // The base implementation delegates to the two-argument onBindViewHolder, so every bind,
        // with or without payloads, ends by scrolling the page to the top.
        super.onBindViewHolder(holder, position, payloads)
        (holder as TemplateViewHolder).binding.recyclerView.smoothScrollToPosition(0)
    }

    /** Reports every item count change of a child adapter together with its category ID. */
    class ItemCountObserver(
        val categoryId: Long,
        val onItemCountChanged: (Long) -> Unit
    ) : RecyclerView.AdapterDataObserver() {
        /**
         * Only count-changing events are reported; range changes and moves are not observed.
         */
        override fun onChanged() {
            onItemCountChanged(categoryId)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onItemCountChanged(categoryId)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onItemCountChanged(categoryId)
        }
    }

    class TemplateViewHolder(val binding: TextRecyclerBinding) : RecyclerView.ViewHolder(binding.root) {
        /** Prefetch listener currently attached to this page's list */
        var prefetchListener: RecyclerView.OnScrollListener? = null
    }

    /** Callback interface for the TemplateViewPagerAdapterListener button click */
    interface TemplateViewPagerAdapterListener {
        /** Called when the Find template button is clicked */
        fun onFindTemplateButtonClicked()
    }
}
