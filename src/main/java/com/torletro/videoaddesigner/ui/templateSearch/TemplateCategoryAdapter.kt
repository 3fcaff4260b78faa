/*
 * Binds category metadata to title rows in a list. Each row shows a name picked by the device
 * language code, is marked selected when it sits at selectedPosition, and shows an image when the
 * category's guid is found in visibleIsoCodes. Callers fill categories and visibleIsoCodes and set
 * selectedPosition; binding only reads them, so a change shows only after the rows are rebound.
 * Clicks and long clicks go to listener objects built from this adapter, the position and the
 * item. The two guid helpers both map the synthetic category with id -1 to "special_All", so their
 * lookups agree.
 */
package com.torletro.videoaddesigner.ui.templateSearch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleItemBinding2
import app.quaverio.AdapterClickListener
import app.launcher.CategoryClickListener
import app.background.LocaleUtils
import app.shareable.ShareableCategoryMetaData
import app.templatesearch.CategoryLongClickListener

class TemplateCategoryAdapter : RecyclerView.Adapter<TemplateCategoryAdapter.CategoryViewHolder>() {

    val categories = ArrayList<ShareableCategoryMetaData>()
    val visibleIsoCodes = ArrayList<String>()
    /**
     * Compared with the bound position on every bind; changing it does not refresh any row by
     * itself.
     */
    var selectedPosition = 0
    var listener: CategoryClickListener? = null

    interface ItemClickListener {
        fun onItemSelected(position: Int, category: ShareableCategoryMetaData)
        fun onItemLongClicked(position: Int, category: ShareableCategoryMetaData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding =  TitleItemBinding2.inflate(LayoutInflater.from(parent.context), parent)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = categories[position]

        holder.binding.root.isSelected = selectedPosition == position
        // A category with id -1 shows its plain name untranslated. Every other category takes its
        // title from i18n, and a null i18n gives an empty title.
        val titleText = if (categories[position].id == -1L) {
            categories[position].name
        }
        else {
            val localization = categories[position].i18n
            // For example, isoCode "fr_FR" picks the fr_FR field. A code not in this list checks
            // traditional Chinese first, then simplified Chinese, and otherwise falls back to
            // en_US.
            localization?.let { localizedString ->
                when (isoCode) {
                    "en_US" -> localizedString.en_US
                    "es_ES" -> localizedString.es_ES
                    "fr_FR" -> localizedString.fr_FR
                    "de_DE" -> localizedString.de_DE
                    "it_IT" -> localizedString.it_IT
                    "ja_JP" -> localizedString.ja_JP
                    "ko_KR" -> localizedString.ko_KR
                    "ms_MY" -> localizedString.ms_MY
                    "pt_PT" -> localizedString.pt_PT
                    "ru_RU" -> localizedString.ru_RU
                    "hi_IN" -> localizedString.hi_IN
                    "id_ID" -> localizedString.id_ID
                    "th_TH" -> localizedString.th_TH
                    else -> if (LocaleUtils.isTraditionalChinese()) {
                        localizedString.zh_TW
                    } else if (LocaleUtils.isSimplifiedChinese()) {
                        localizedString.zh_CN
                    } else {
                        localizedString.en_US
                    }
                }
            } ?: ""
        }
        holder.binding.title.text = titleText

        // A missing metadata or guid is looked up as an empty string rather than as null.
        holder.binding.image.isVisible = (item.metadata?.guid ?: "") in visibleIsoCodes

        // Both listeners capture the position at bind time, so they keep using it until the row is
        // bound again.
        holder.binding.root.setOnClickListener(
            AdapterClickListener(this, position, item, 14)
        )
        holder.binding.root.setOnLongClickListener(
            CategoryLongClickListener(this, position, item)
        )
    }

    /** Position of the category with the given guid; the synthetic "All" category (id -1) is "special_All". */
    fun indexOfCategoryGuid(categoryGuid: String): Int =
        categories.indexOfFirst { (if (it.id == -1L) "special_All" else it.metadata?.guid) == categoryGuid }

    /** The guid of the category at [position], as indexOfCategoryGuid matches it. */
    fun getGuid(position: Int): String? =
        categories.getOrNull(position)?.let { if (it.id == -1L) "special_All" else it.metadata?.guid }

    override fun getItemCount(): Int {
        return categories.size
    }

    class CategoryViewHolder(val binding: TitleItemBinding2) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Read once, when the companion object is initialized, so every title in the process uses
         * that code even if the locale changes later.
         */
        @JvmField
        val isoCode: String = LocaleUtils.getLanguageCode()
    }

}
