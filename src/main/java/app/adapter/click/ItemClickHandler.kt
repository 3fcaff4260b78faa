package app.adapter.click

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import app.background.SourceInfo
import app.shareable.ShareableTemplateInfo
import app.template.TemplateAdapter
import app.template.PopularTemplateAdapter
import app.templatesearch.TemplateFilterItem
import com.torletro.videoaddesigner.ui.ClipSelection.FavoriteClipAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.GridItemViewHolder
import com.torletro.videoaddesigner.ui.templateSearch.TemplateFilterAdapter

/**
 * Click listener shared by several lists; kind picks what owner, item and extra are. A template
 * card (kinds 6 and 9) hands its template, the ratio its card is laid out at and the row's
 * (category id, guid) pair to the adapter's host; a filter check box (kind 14) stores its new
 * checked state in the item and reports the item; a favourite (kind 3, FavoriteClipAdapter's rows) is
 * picked with its thumbnail. Kind 12 (the SyteVo viewer's title label) has no visible effect in
 * the tree and does nothing.
 */
class ItemClickHandler(
    private val owner: Any,
    private val kind: Int,
    private val item: Any?,
    private val extra: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val adapter = owner as FavoriteClipAdapter
                val thumbnail = ((extra as GridItemViewHolder).binding.iconExtra.drawable as? BitmapDrawable)?.bitmap
                adapter.callback.onClickAddButton(item as SourceInfo, thumbnail)
            }
            6 -> {
                val adapter = owner as PopularTemplateAdapter
                val ratio = (extra as ConstraintLayout.LayoutParams).dimensionRatio
                adapter.callback?.invoke(item as ShareableTemplateInfo, ratio, adapter.lastUpdate)
            }
            9 -> {
                val adapter = owner as TemplateAdapter
                val ratio = (extra as ConstraintLayout.LayoutParams).dimensionRatio
                adapter.host?.invoke(item as ShareableTemplateInfo, ratio, adapter.cachedKey)
            }
            14 -> {
                val filterItem = owner as TemplateFilterItem
                val adapter = extra as TemplateFilterAdapter
                filterItem.selected = (view as CheckBox).isChecked
                adapter.listener?.onItemSelected(filterItem)
            }
        }
    }
}
