/*
 * Passes LiveData updates to text tool views, with the kind given at construction choosing both
 * how the target is cast and what is done with the value. Kind 0 updates a font's favorite state
 * in the font panel, and kinds 1 and 3 refill list adapters. Kinds 2 and 4 refill a fragment's
 * secondary horizontal list and size it to the item count. Any other kind sets text effects. A
 * target whose type does not match its kind fails at the cast.
 */
package com.torletro.videoaddesigner.toolfragment.textool

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.torletro.videoaddesigner.toolfragment.recyclerview.widget.VisibleItemsLinearLayoutManager
import com.torletro.videoaddesigner.toolfragment.textool.adapter.FontColorAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextEffectAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextToolAdapter
import com.torletro.videoaddesigner.toolfragment.textool.viewmodel.FontItem
import com.torletro.videoaddesigner.toolfragment.toollistenerimp.ToolListenerSceneProvider
import app.pip.trim.ResourceIdFilter
import kotlin.math.min

@Suppress("UNCHECKED_CAST")
class TextToolObserver(private val target: Any, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val font = value as FontItem?
                val fragment = target as FontPanelFragment
                if (font != null)
                    fragment.viewPagerAdapter.updateFont(font, fragment.fontFavoriteViewModel.isFavorite)
                // The pending favorite change is cleared even when no font arrived.
                fragment.fontFavoriteViewModel.clearFavoriteChange()
            }
            1 -> {
                // The unchecked cast to List<Nothing> lets the list be assigned to the adapter
                // without checking any element.
                val list = value as List<Nothing>
                val adapter = target as TextToolAdapter
                adapter.items = list
                adapter.notifyDataSetChanged()
            }
            2 -> {
                val list = value as List<Nothing>
                val renderFragment = target as MotionGraphicsTextToolFragment
                val itemCount = list.size.toFloat()
                // At most 4.5 items are visible, so 6 items give 4.5 and 3 items give 3.
                val numVisibleItems = min(itemCount, 4.5f)
                val layoutParams = renderFragment.binding.secondaryList!!.layoutParams as ConstraintLayout.LayoutParams
                // A list longer than that runs to the end edge, and a shorter one gets an end
                // margin equal to its start margin.
                if (itemCount > 4.5f)
                    layoutParams.marginEnd = 0
                else
                    layoutParams.marginEnd = layoutParams.marginStart
                val layoutManager = VisibleItemsLinearLayoutManager(renderFragment.context, 0, false, numVisibleItems)
                renderFragment.binding.secondaryList!!.layoutParams = layoutParams
                renderFragment.binding.secondaryList!!.layoutManager = layoutManager
                val adapter = renderFragment.toolAdapter
                adapter.items = list
                adapter.notifyDataSetChanged()
                renderFragment.binding.secondaryList!!.scrollToPosition(-1)
            }
            3 -> (target as FontColorAdapter).setColors(value as List<Nothing>)
            4 -> {
                val textFragment = target as TextToolFragment
                // The items are copied, so filtering never touches the list the LiveData holds.
                val filteredList = ArrayList(value as List<Nothing>)
                if (textFragment.activity is ToolListenerSceneProvider) {
                    val sceneEditor = (textFragment.activity as ToolListenerSceneProvider).getSceneEditor()
                    if (sceneEditor != null && sceneEditor.isRestricted())
                        // Restricted scenes drop the items matched by ResourceIdFilter(2) before
                        // sizing, so the visible count reflects the filtered list.
                        filteredList.removeIf(ResourceIdFilter(2))
                }
                val itemCount = filteredList.size.toFloat()
                val numVisibleItems = min(itemCount, 4.5f)
                val layoutParams = textFragment.binding.secondaryList!!.layoutParams as ConstraintLayout.LayoutParams
                if (itemCount > 4.5f)
                    layoutParams.marginEnd = 0
                else
                    layoutParams.marginEnd = layoutParams.marginStart
                val layoutManager = VisibleItemsLinearLayoutManager(textFragment.context, 0, false, numVisibleItems)
                textFragment.binding.secondaryList!!.layoutParams = layoutParams
                textFragment.binding.secondaryList!!.layoutManager = layoutManager
                val adapter = textFragment.toolAdapter
                adapter.items = filteredList
                adapter.notifyDataSetChanged()
                textFragment.binding.secondaryList!!.scrollToPosition(-1)
            }
            else -> (target as TextEffectAdapter).effects = value as List<Nothing>
        }
    }
}
