/*
 * Routes row clicks from many list adapters, plus one activity, through a single OnClickListener.
 * The integer kind fixed at construction picks a branch, which casts target and item to the types
 * it expects. The branch then updates selection state, notifies the adapter and calls that
 * adapter's listener. Single-select branches mostly compare the clicked position with
 * selectedPosition, repaint the old row with payload false and the new row with true, and store
 * the new index. Toggle branches instead add to or remove from a shared collection. If kind does
 * not match the real target or item type, a ClassCastException is thrown at click time.
 */
package app.quaverio

import ai.style.AIImageStyle
import app.adapters.StyleListAdapter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.template.FormatAdapter.FormatData
import app.template.TemplateFormatAdapter
import choice.ChoiceAdapter
import app.zenvino.api.AIZenvinoResponse.Choice
import app.mylibrary.MyLibraryProjectItem
import com.torletro.videoaddesigner.aiImage.adapter.AIImageSampleAdapter
import com.torletro.videoaddesigner.eltetia.adapter.ElteTiaDetailAdapter
import com.torletro.videoaddesigner.credit.ui.CreditShopAdapter
import com.torletro.videoaddesigner.quaverio.QuaveRioActivity
import com.torletro.videoaddesigner.toolfragment.colorpalette.adapter.ColorPaletteAdapter
import com.torletro.videoaddesigner.toolfragment.colorpalette.viewholder.ColorPaletteViewHolder
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterAdapter
import com.torletro.videoaddesigner.toolfragment.filtertool.adapter.FilterCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationAdapter
import com.torletro.videoaddesigner.toolfragment.peldetix.adapter.PiPAnimationCategoryAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationAdapter
import com.torletro.videoaddesigner.toolfragment.textool.adapter.TextAnimationCategoryAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.FavoriteClipAdapter
import com.torletro.videoaddesigner.ui.MusicSelection.MusicFavoriteAdapter
import com.torletro.videoaddesigner.ui.MusicSelection.MusicListAdapter
import com.torletro.videoaddesigner.ui.PersonalizedCategory.PersonalizedCategoryAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.CloudMediaAdapter
import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.CloudProjectAdapter
import com.torletro.videoaddesigner.ui.templateSearch.TemplateCategoryAdapter
import credit.listeners.CreditShopItem
import app.background.FileUtils
import app.filter.ui.LutFilterInfo
import eltetia.model.ElteTiaResultData
import app.preview.FooterViewHolder
import app.category.CategoryViewHolder
import app.settings.viewmodel.PipAnimationCatalog
import app.shareable.ShareableCategoryMetaData
import app.textanimation.TextAnimationCategory
import app.textanimation.TextAnimationContent as TextAnimationItem
import java.io.File

/**
 * Click listener shared by several adapters and screens; [kind] picks the handler for [target], [position] and [item].
 */
class AdapterClickListener<T>(private val target: Any, private val position: Int, private val kind: Int, private val item: T) : View.OnClickListener {
    /**
     * Secondary constructor for adapter targets takes item before kind and reorders them into the
     * primary constructor; the target is still kept as Any and cast later by kind.
     */
    constructor(adapter: RecyclerView.Adapter<*>, position: Int, item: T, kind: Int) : this(adapter, position, kind, item)

    /**
     * Unchecked casts are needed because item is the generic T; the List<Int> cast in kind 0 is
     * not checked at runtime, so a wrong element type fails only when the element is read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Kinds 0 to 19 are matched explicitly; every other value, including negatives, falls to
        // the last branch for the detail adapter.
        when (kind) {
            0 -> {
                // Kind 0 treats item as a list of drawable resource ids and position as the index
                // into it, turning that resource into the activity's source image.
                val my = target as QuaveRioActivity
                // The cache directory is deleted first so only the freshly written image remains;
                // mkdirs then recreates it before the file is opened.
                FileUtils.delete(my.imageCacheDir)
                val sample = my.imageCacheDir.apply { mkdirs() }

                // An index outside the list throws IndexOutOfBoundsException here, before anything
                // is written.
                val bitmap = BitmapFactory.decodeResource(my.resources, (item as List<Int>)[position])
                val file = File(sample, "sourceImage.jpg")
                // use closes the stream even if compress throws; quality 100 is the highest JPEG
                // quality.
                file.outputStream().use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }

                // Form state ends up pointing at the new file and its file Uri, and
                // promptViewModel.sourceFile is cleared, before showSourcePreview runs.
                my.formState.apply {
                    resizedFile = null
                    resizedImageUri = null
                    my.promptViewModel.sourceFile = null
                    resizedFile = file
                    resizedImageUri = Uri.fromFile(file)
                }
                my.showSourcePreview()
            }
            1 -> {
                val my = target as PiPAnimationAdapter
                // Clicking the row that is already selected does nothing; otherwise the listener
                // is told first, then the old row is repainted, selectedPosition moves and the new
                // row is repainted.
                if (my.selectedPosition != position) {
                    my.listener?.let { listener ->
                        val item = item as PipAnimationCatalog.PiPAnimationData
                        // The listener gets the clicked entry's transition name and its category
                        // resource along with the position.
                        listener.onAnimationClicked(item.transitionName, item.categoryData.categoryRes, position)
                    }
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.selectedPosition = position
                    my.notifyItemChanged(position, true)
                    my.notifyItemChanged(position, true)
                }
            }
            2 -> {
                val my = target as PiPAnimationCategoryAdapter
                // Same guarded pattern as kind 1 for the category strip, passing only the category
                // resource.
                if (my.selectedPosition != position) {
                    my.listener?.onCategoryClicked((item as PipAnimationCatalog.PiPAnimationCategoryData).categoryRes, position)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.selectedPosition = position
                    my.notifyItemChanged(position, true)
                }
            }
            3 -> {
                val my = target as ChoiceAdapter

                // No same-position guard here: every click stores the index, rebinds all rows and
                // forwards the choice, so repeated clicks reach store again.
                my.selectedIndex = position
                my.notifyDataSetChanged()

                my.store?.invoke(item as Choice)
            }
            4 -> {
                val my = target as TextAnimationAdapter
                // onHideDurationView is called before onAnimationClicked on every change of
                // selection; an unchanged selection triggers neither.
                if (my.selectedPosition != position) {
                    my.listener?.onHideDurationView()
                    my.listener?.onAnimationClicked((item as TextAnimationItem).guid, position)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.selectedPosition = position
                    my.notifyItemChanged(position, true)
                    my.notifyItemChanged(position, true)
                }
            }
            5 -> {
                val my = target as TextAnimationCategoryAdapter
                if (my.selectedPosition != position) {
                    // Category clicks pass the category's guid; an unchanged selection sends
                    // nothing.
                    my.listener?.onCategoryClicked((item as TextAnimationCategory).getGuid(), position)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.selectedPosition = position
                    my.notifyItemChanged(position, true)
                    my.notifyItemChanged(position, true)
                }
            }
            6 -> {
                val my = target as PersonalizedCategoryAdapter

                // Multi-select toggle: item here is the row's view holder, whose check icon is
                // flipped directly rather than through a notify call.
                val selectedPositions = my.selectedPositions
                if (selectedPositions.contains(position)) {
                    (item as CategoryViewHolder).binding.run {
                        checkedIcon.visibility = View.INVISIBLE
                    }
                    selectedPositions.remove(position)
                } else {
                    (item as CategoryViewHolder).binding.run {
                        checkedIcon.visibility = View.VISIBLE
                    }
                    selectedPositions.add(position)
                }
                // The first argument is true while at least one category stays selected: selecting
                // 2 and then deselecting it leaves size 0 and gives false. The label comes from
                // items at position, cast to String.
                my.listener.onItemClicked(selectedPositions.size > 0, position, my.items[position] as String)
            }
            7 -> {
                val my = target as FavoriteClipAdapter

                // pendingFiles works as a toggle collection of files; position only drives the
                // repaint, which passes payload 1 to the adapter's bind.
                val pendingFiles = my.pendingFiles
                val file = item as File
                if (pendingFiles.contains(file)) {
                    my.pendingFiles.remove(file)
                } else {
                    my.pendingFiles.add(file)
                }

                my.notifyItemChanged(position, 1)
            }
            8 -> {
                val my = target as MusicFavoriteAdapter
                // With a listener set, the row click is reported and then the footer holder's
                // action icon is clicked programmatically, running that icon's own click handler;
                // with no listener neither happens.
                my.listener?.run {
                    onItemClicked(position)
                    (item as FooterViewHolder).binding.actionIcon.callOnClick()
                }
            }
            9 -> {
                val my = target as MusicListAdapter
                // Same as kind 8 for the music list, using clickListener instead of listener.
                my.clickListener?.run {
                    onItemClicked(position)
                    (item as FooterViewHolder).binding.actionIcon.callOnClick()
                }
            }
            10 -> {
                val my = target as CloudMediaAdapter
                val cloudItem = item as MyLibraryProjectItem

                // In selection mode a click toggles membership in selectedItems and reports the
                // new count; outside it, only items whose status equals "Success" are passed on,
                // and the rest are ignored.
                if (my.selectionMode) {
                    if (my.selectedItems.contains(cloudItem)) my.selectedItems.remove(cloudItem)
                    else my.selectedItems.add(cloudItem)

                    my.notifyItemChanged(position)
                    my.listener?.onSelectionChanged(my.selectedItems.size)
                } else {
                    if (cloudItem.status == "Success") {
                        my.listener?.onItemClick(cloudItem)
                    }
                }
            }
            11 -> {
                val my = target as CloudProjectAdapter
                val cloudItem = item as MyLibraryProjectItem

                // Same as kind 10, applied to the cloud project adapter.
                if (my.selectionMode) {
                    if (my.selectedItems.contains(cloudItem)) my.selectedItems.remove(cloudItem)
                    else my.selectedItems.add(cloudItem)

                    my.notifyItemChanged(position)
                    my.listener?.onSelectionChanged(my.selectedItems.size)
                } else {
                    if (cloudItem.status == "Success") {
                        my.listener?.onItemClick(cloudItem)
                    }
                }
            }
            // Kind 12 keeps no selection state; it only forwards the position and format to the
            // adapter's listener lambda, if one is set.
            12 -> {
                (target as TemplateFormatAdapter).listener?.invoke(position, item as FormatData)
            }
            13 -> {
                val my = target as CreditShopAdapter

                // The adapter records the selection before the listener runs, on every click,
                // including a click on the row already selected.
                my.setSelectedPosition(position)

                my.listener?.onItemClick(position, item as CreditShopItem)
            }
            14 -> {
                val my = target as TemplateCategoryAdapter

                // Only a change of position reaches the listener; this branch leaves
                // selectedPosition unchanged.
                if (my.selectedPosition != position) {
                    my.listener?.onItemSelected(position, item as ShareableCategoryMetaData)
                }
            }
            15 -> {
                val my = target as AIImageSampleAdapter
                // Selection mode toggles the position in positions; otherwise the click hands the
                // sample to onItemClick.
                if (my.selectionMode) {
                    // positions holds adapter positions in order of selection; selectedIndex is the
                    // toggled item's place in that list, -1 if absent.
                    val selectedIndex = my.positions.indexOf(position)
                    val wasSelected = selectedIndex > -1
                    if (wasSelected) my.positions.remove(position) else my.positions.add(position)

                    // The toggled row gets payload true when it has just been selected and false
                    // when it has been removed.
                    my.notifyItemChanged(position, !wasSelected)
                    if (wasSelected) {
                        // Items after the removed one shift up; refresh them.
                        my.positions.forEachIndexed { index, i ->
                            if (index < selectedIndex) return@forEachIndexed

                            // After a removal, entries from selectedIndex onward move up by one.
                            // With positions [4, 7, 9], removing 4 leaves [7, 9] and both rows are
                            // refreshed.
                            my.notifyItemChanged(i, true)
                        }
                    }

                    // The listener receives the count after the toggle, so removing one of 3
                    // selections reports 2.
                    my.selectionListener?.onItemsSelectionChanged(my.positions.size)
                } else {
                    my.onItemClick?.invoke(item as ai.style.AIImageSample)
                }
            }
            16 -> {
                val my = target as StyleListAdapter
                // Every click, even on the current style, reassigns the selection, rebinds all
                // rows and reports the style.
                my.selectedPosition = position
                my.notifyDataSetChanged()
                my.onStyleSelected?.invoke(item as AIImageStyle)
            }
            17 -> {
                val my = target as ColorPaletteAdapter
                if (my.selectedPosition != position) {
                    my.notifyItemChanged(my.selectedPosition, false)

                    // The index comes from the view holder's current adapterPosition rather than
                    // the position captured at bind time, so a row that has moved since binding
                    // still maps to its current entry.
                    val clickedPos = (item as ColorPaletteViewHolder).adapterPosition
                    if (clickedPos != my.selectedPosition) {
                        my.notifyItemChanged(my.selectedPosition, false)
                        my.selectedPosition = clickedPos
                        my.notifyItemChanged(my.selectedPosition, true)
                    }
                    my.notifyItemChanged(my.selectedPosition, true)

                    // The listener gets the chosen palette, its index, and a new ArrayList of
                    // every palette's colors in list order.
                    my.selectionListener?.onColorSelected(my.items[my.selectedPosition], my.selectedPosition, my.items.mapTo(ArrayList()) { it.colors })
                }
            }
            18 -> {
                val my = target as FilterAdapter
                // Guarded like kind 2: the filter listener fires before the old and new rows are
                // repainted.
                if (my.selectedPosition != position) {
                    my.itemClickListener?.onFilterClicked(item as LutFilterInfo, position)
                    my.notifyItemChanged(my.selectedPosition, false)
                    my.selectedPosition = position
                    my.notifyItemChanged(position, true)
                }
            }
            19 -> {
                val my = target as FilterCategoryAdapter
                if (my.selectedPosition != position) {
                    my.listener?.onCategoryClicked(item as String, position)
                    // Repainting is delegated to updateSelectedPosition, after the category name
                    // has been reported.
                    my.updateSelectedPosition(position)
                }
            }
            else -> {
                val my = target as ElteTiaDetailAdapter
                val designer = item as ElteTiaResultData
                // The listener can veto by returning false from isTemplateSelectable, which stops
                // the click before any state changes; with no listener the check yields null
                // rather than false, so the click proceeds.
                if (my.listener?.isTemplateSelectable(designer.templatePath) == false) return

                if (my.selectedPosition != position) {
                    // Rows are notified without a payload, so both rebind fully; the template path
                    // is reported after selectedPosition moves.
                    my.notifyItemChanged(my.selectedPosition)
                    my.selectedPosition = position
                    my.notifyItemChanged(my.selectedPosition)
                    my.listener?.onTemplateSelected(designer.templatePath)
                }
            }
        }
    }
}
