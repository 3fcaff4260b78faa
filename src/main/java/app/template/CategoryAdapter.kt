/*
 * Feeds a vertical list whose row 0 is a seasonal header and whose later rows are one per
 * category. The seasonal header holds a horizontal format strip and two campaign hint images. Each
 * category row shows a localized title, a see-all click handler and a nested horizontal template
 * list filled from templatesByCategory by category id. Every bind builds a fresh child adapter.
 * Each nested RecyclerView gets its layout manager, decoration and Glide preloader only on its
 * first bind, so recycled holders keep that setup.
 */
package app.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.background.CampaignEvent
import app.background.CampaignEventUtil
import app.background.LocaleUtils
import app.binding.ListPanelBinding3
import app.binding.RecyclerItemBinding2
import app.decor.EdgeSpacingDecoration
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.ui.scroll.SmoothScroller
import app.shareable.ShareableCategoryMetaData
import app.shareable.ShareableTemplateInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.ui.ProjectSelection.widget.FixedStaggeredGridLayoutManager
import com.torletro.videoaddesigner.ui.widget.MultiActionClickListener
import java.util.Collections

/**
 * Also serves as the Glide preload model and size provider, so it can be handed to a
 * RecyclerViewPreloader.
 */
internal class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<Any>, ListPreloader.PreloadSizeProvider<Any> {
	/**
	 * Category at adapter position p is items[p - 1], because position 0 is the header.
	 */
	private val items = ArrayList<ShareableCategoryMetaData>()
	private val scrollTarget = -1
	/**
	 * Keyed by category id; a missing or empty entry leaves that row's template adapter unfilled.
	 */
	private val templatesByCategory = HashMap<Long, List<ShareableTemplateInfo>>()
	/**
	 * Overwritten on every bind of the same id, so it holds the adapter most recently bound for
	 * each category.
	 */
	private val rowAdapters = HashMap<Long, TemplateAdapter>()

	override fun getItemCount(): Int {
		// The extra row is the seasonal header, so an empty items list still yields one row.
		return 1 + items.size
	}

	override fun getItemViewType(position: Int): Int {
		// For example, position 3 gives type 1 and binds items[2].
		return if (position == 0) 0 else VIEW_TYPE_CATEGORY
	}

	override fun getPreloadItems(position: Int): List<Any> {
		// Positions at or beyond items.size return an empty list instead of indexing out of range.
		return if (position < items.size) {
			Collections.singletonList<Any>(items[position])
		} else ArrayList<Any>()

	}

	override fun getPreloadRequestBuilder(item: Any): RequestBuilder<*>? {
		val metadata = item as ShareableCategoryMetaData

		return null
	}

	override fun getPreloadSize(item: Any, adapterPosition: Int, perItemPosition: Int): IntArray? {
		val metadata = item as ShareableCategoryMetaData
		return intArrayOf(0, 0)
	}


	/**
	 * Caches the binding's views once so binds avoid repeated lookups.
	 */
	private class CategoryHolder internal constructor(binding: ListPanelBinding3) : RecyclerView.ViewHolder(binding.root) {
		val titleView: TextView
		val seeAllView: TextView
		val templateList: RecyclerView

		init {
			titleView = binding.categoryTitle
			seeAllView = binding.categorySeeAll
			templateList = binding.templateRecycleView
		}
	}

	/**
	 * Caches the header binding's strip and the two hint images.
	 */
	private class SeasonalHolder internal constructor(binding: RecyclerItemBinding2) : RecyclerView.ViewHolder(binding.root) {
		val formatList: RecyclerView
		val xmasImage: ImageView
		val newYearImage: ImageView

		init {
			formatList = binding.formatRecycleView
			xmasImage = binding.xmasImage
			newYearImage = binding.newYearImage
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is CategoryHolder) {
			// Position 0 is the seasonal header row, so categories start at 1.
			val categoryPosition = position - 1
			val category = items[categoryPosition]
			val categoryId = category.id
			// Title stays null when i18n or the matching field is null, and is then replaced
			// below.
			var title: String? = null
			val localization = items[categoryPosition].i18n
			if (localization != null) {
				// isoCode is matched exactly against thirteen codes, e.g. "fr_FR" picks
				// localization.fr_FR; any other code tries traditional, then simplified Chinese,
				// then falls back to en_US.
				when (isoCode) {
					"de_DE" -> title = localization.de_DE
					"en_US" -> title = localization.en_US
					"es_ES" -> title = localization.es_ES
					"fr_FR" -> title = localization.fr_FR
					"hi_IN" -> title = localization.hi_IN
					"id_ID" -> title = localization.id_ID
					"it_IT" -> title = localization.it_IT
					"ja_JP" -> title = localization.ja_JP
					"ko_KR" -> title = localization.ko_KR
					"ms_MY" -> title = localization.ms_MY
					"pt_PT" -> title = localization.pt_PT
					"ru_RU" -> title = localization.ru_RU
					"th_TH" -> title = localization.th_TH
					else -> if (LocaleUtils.isTraditionalChinese()) {
						title = localization.zh_TW
					} else if (LocaleUtils.isSimplifiedChinese()) {
						title = localization.zh_CN
					} else {
						title = localization.en_US
					}
				}
			}
			// Ensures setText never receives null, so a missing translation shows a blank title.
			if (title == null) {
				title = ""
			}

			val categoryHolder = holder
			categoryHolder.titleView.setText(title)

			val templates = templatesByCategory[categoryId]
			// A new adapter per bind, so a recycled holder never shows the previous category's
			// templates.
			val adapter = TemplateAdapter()

			// Pairs the id with the metadata guid, using "" when metadata or guid is null, e.g. id
			// 5 without metadata gives Pair(5, "").
			val sourceHash = Pair(category.id, if (category.metadata != null && category.metadata!!.guid != null) category.metadata!!.guid else "")
			adapter.cachedKey = sourceHash
			adapter.sizeProvider = null
			adapter.host = null
			rowAdapters.put(categoryId, adapter)
			// Items are loaded only for a non-empty list; otherwise the adapter's items are left
			// as constructed.
			if (templates != null && templates.size != 0) {
				val itemList = adapter.items
				itemList.clear()
				itemList.addAll(templates)
				adapter.notifyDataSetChanged()
			}

			categoryHolder.templateList.setAdapter(adapter)
			// Resets the horizontal offset, which would otherwise carry over from the category
			// this recycled holder last showed.
			categoryHolder.templateList.scrollToPosition(0)
			// A null layout manager marks the holder's first bind; doing this setup once keeps
			// decorations and scroll listeners from stacking on reuse.
			if (categoryHolder.templateList.getLayoutManager() == null) {
				categoryHolder.templateList.setHasFixedSize(true)
				categoryHolder.templateList.setPadding(0, 0, 0, 0)
				categoryHolder.templateList.addItemDecoration(EdgeSpacingDecoration())
				categoryHolder.templateList.setLayoutManager(LinearLayoutManager(App.instance.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false))
				categoryHolder.templateList.addOnScrollListener(RecyclerViewPreloader(Glide.with(App.instance.getApplicationContext()), adapter, adapter, PRELOAD_COUNT))
			}

			// The listener receives this adapter and the bound category.
			categoryHolder.seeAllView.setOnClickListener(MultiActionClickListener(this, category))
		} else if (holder is SeasonalHolder) {
			val adapter = FormatAdapter()
			val seasonalHolder = holder
			seasonalHolder.formatList.setAdapter(adapter)
			if (seasonalHolder.formatList.getLayoutManager() == null) {
				seasonalHolder.formatList.setHasFixedSize(true)
				seasonalHolder.formatList.setPadding(0, 0, 0, 0)
				seasonalHolder.formatList.addItemDecoration(EdgeSpacingDecoration())
				// One span laid out horizontally, giving a single scrolling row.
				seasonalHolder.formatList.setLayoutManager(FixedStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL))
			}

			if (scrollTarget != RecyclerView.NO_POSITION) {
				val smoothScroller = SmoothScroller(App.instance.getApplicationContext())
				smoothScroller.setTargetPosition(scrollTarget)
				smoothScroller.speed = 1f
				val layoutManager = seasonalHolder.formatList.getLayoutManager()
				layoutManager?.startSmoothScroll(smoothScroller)
			}

			// GONE rather than INVISIBLE, so an inactive hint takes no space in the header.
			val xmasHintVisibility = if (CampaignEventUtil.isPromoteHintActive(CampaignEvent.Christmas)) View.VISIBLE else View.GONE
			val newYearHintVisibility = if (CampaignEventUtil.isPromoteHintActive(CampaignEvent.NewYear)) View.VISIBLE else View.GONE
			seasonalHolder.xmasImage.setVisibility(xmasHintVisibility)
			seasonalHolder.newYearImage.setVisibility(newYearHintVisibility)
		}

	}


	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(parent.getContext())
		// Type 0 is only produced for position 0; every other type builds a category row.
		if (viewType == 0) {
			return SeasonalHolder(RecyclerItemBinding2.inflate(inflater, parent))
		}
		return CategoryHolder(ListPanelBinding3.inflate(inflater, parent))
	}

	companion object {

		/**
		 * Number of items ahead the preloader requests per nested list.
		 */
		private val PRELOAD_COUNT = 8
		/**
		 * Read once when the companion is initialized, so later locale changes are not seen here.
		 */
		private val isoCode = LocaleUtils.getLanguageCode()
		private val VIEW_TYPE_CATEGORY = 1
	}

}
