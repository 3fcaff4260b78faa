/*
 * Handles clicks for several unrelated screens with one listener, choosing the behaviour from an
 * integer action code fixed at construction. The code decides what target, item and extra must be,
 * and each branch casts them, so a wrong type fails with a ClassCastException only when the view
 * is clicked. Code 0 selects one tab in a row. Codes 1 and 2 toggle an already downloaded stock
 * clip in a favorites view model, or start its download. Code 3 handles a tap on a source grid
 * item, codes 4 and 5 run single-choice music preview, and any other code dismisses a bottom sheet
 * and opens the text editor for a template.
 */
package app.dialogs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.activity.AddTextActivity
import com.torletro.videoaddesigner.ui.ClipSelection.StockClipAdapter
import com.torletro.videoaddesigner.ui.ClipSelection.ClipSelectionCallback
import com.torletro.videoaddesigner.ui.ClipSelection.GridItemViewHolder
import com.torletro.videoaddesigner.ui.ClipSelection.SourceGridAdapter
import com.torletro.videoaddesigner.ui.MusicSelection.MusicFavoriteAdapter
import com.torletro.videoaddesigner.ui.MusicSelection.MusicListAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.background.FontMappingItem
import app.background.SourceInfo
import app.background.VideoTemplate
import app.background.FileUtils
import getty.GettyMediaInfo
import app.launcher.ProjectSelectionFragment
import app.fetch2.LocalMusicViewModel.AudioTrack2
import pixabay.ItemInfo
import app.preview.FooterViewHolder
import storage.ThumbnailPaths
import java.io.File
import kotlin.jvm.functions.Function1

/**
 * position is the tab or adapter row the click refers to. target, item and extra are untyped
 * payloads whose types depend on action; for example, action 1 expects a File, a GettyMediaInfo
 * and a StockClipAdapter.
 */
class MultiClickListener(
    val position: Int,
    val action: Int,
    val target: Any?,
    val item: Any?,
    val extra: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // Tapping a button that is already selected does nothing, so the callback does not
            // fire again. Otherwise only the child at position is selected: with four children and
            // position 2, child 2 is selected, the other three are cleared, and 2 is passed to the
            // callback.
            0 -> {
                val button = target as TextView
                if (!button.isSelected) {
                    val container = item as LinearLayout
                    for (i in 0 until container.childCount) {
                        container.getChildAt(i).isSelected = i == position
                    }
                    // The cast to a function type is unchecked and is not verified until the call.
                    val onTabSelected = extra as (Int) -> Unit
                    onTabSelected(position)
                }
            }

            // If the local file exists, the clip is already downloaded and the tap toggles its
            // selection. If not, the tap starts the download instead.
            1 -> {
                val file = target as File
                val media = item as GettyMediaInfo
                val adapter = extra as StockClipAdapter
                if (file.exists()) {
                    val sourceType = SourceInfo.SourceType.GETTY_IMAGES
                    val thumbFile = File(ThumbnailPaths.getThumbnailPath(media.id, sourceType))
                    // A thumbnail is fetched only when none is cached and the media has one. It is
                    // written to a ".tmp" file beside the final thumbnail path, and FileUtils
                    // prepares that file before the download callback receives it.
                    if (!thumbFile.exists() && media.hasThumbnail()) {
                        val thumbPath = ThumbnailPaths.getThumbnailPath(media.id, sourceType)
                        val tempPath = "$thumbPath.tmp"
                        FileUtils.prepareFile(File(tempPath))
                        adapter.callback.downloadThumbnail(media.thumbnail(), File(tempPath), media.id, sourceType)
                    }
                    // Whether the file is in selectedFiles decides between remove and add, which
                    // makes the tap a toggle. The adapter's duration filter is passed through to
                    // the view model unchanged.
                    val isSelected = adapter.selectedFiles.contains(file)
                    val filterByDuration = adapter.filterByDuration
                    val viewModel = adapter.favoriteViewModel
                    if (isSelected) viewModel.removeFile(file, filterByDuration)
                    else viewModel.addGettyFile(file, media, filterByDuration)
                    // The payload 1 requests a partial rebind of this single row.
                    adapter.notifyItemRangeChanged(position, 1, 1)
                } else {
                    adapter.downloadMedia(media, false, position)
                }
            }

            // Follows the same flow as the Getty branch, with three differences. The numeric id is
            // turned into a string for the thumbnail path, the URL comes from
            // ItemInfo.thumbnailUrl using the item's isVideo flag, and videoMode serves as the
            // duration filter.
            2 -> {
                val file = target as File
                val media = item as ItemInfo
                val adapter = extra as ClipSelectionCallback
                if (file.exists()) {
                    val sourceType = SourceInfo.SourceType.PIXABAY
                    val thumbFile = File(ThumbnailPaths.getThumbnailPath(media.id.toString(), sourceType))
                    if (!thumbFile.exists() && media.hasThumbnail()) {
                        val thumbPath = ThumbnailPaths.getThumbnailPath(media.id.toString(), sourceType)
                        val tempPath = "$thumbPath.tmp"
                        FileUtils.prepareFile(File(tempPath))
                        val url = ItemInfo.thumbnailUrl(media, media.isVideo)
                        adapter.callback.downloadThumbnail(url, File(tempPath), media.id, sourceType)
                    }
                    val isSelected = adapter.selectedFiles.contains(file)
                    val filterByDuration = adapter.videoMode
                    val viewModel = adapter.viewModel
                    if (isSelected) viewModel.removeFile(file, filterByDuration)
                    else viewModel.addPixabayFile(file, media, filterByDuration)
                    adapter.notifyItemRangeChanged(position, 1, 1)
                } else {
                    adapter.startDownload(media, false, position)
                }
            }

            // In multi-select mode, only items whose file exists toggle, and extra is never read.
            // Outside that mode, extra must be the row's GridItemViewHolder.
            3 -> {
                val adapter = target as SourceGridAdapter
                val item = item as SourceInfo
                val thumbFile = File(item.path)
                val exists = thumbFile.exists()
                if (adapter.multiSelectMode) {
                    if (exists) adapter.callback.onMultiSelectToggle(item)
                } else {
                    val holder = extra as GridItemViewHolder
                    if (exists) {
                        // An existing item flagged isWrong is not added and a message is shown in
                        // the activity's content root instead. Nothing happens if the activity has
                        // no window.
                        if (item.isWrong) {
                            val window = adapter.activity.window
                            if (window != null) {
                                val root = window.decorView.findViewById<View>(16908290)
                                App.setViewText(2131756752, root)
                            }
                        } else {
                            // The icon is copied into a new immutable ARGB_8888 bitmap, so the
                            // callback gets its own bitmap and not the one behind the drawable.
                            // The bitmap stays null if the icon is not a BitmapDrawable.
                            var bitmap: Bitmap? = null
                            val drawable = holder.binding.iconExtra.drawable
                            if (drawable is BitmapDrawable) {
                                bitmap = drawable.bitmap.copy(Bitmap.Config.ARGB_8888, false)
                            }
                            adapter.callback.onClickAddButton(item, bitmap)
                        }
                    } else if (item.isGoogleDriveData) {
                        adapter.downloadListener.onDownloadClick(
                            item as FontMappingItem, holder.binding, position
                        )
                    }
                }
            }

            // Keeps a single selection across the list in adapter.selectedPosition, with -1
            // meaning no selection. The whole branch is skipped when no listener is set.
            4 -> {
                val adapter = target as MusicFavoriteAdapter
                val listener = adapter.listener
                if (listener != null) {
                    val oldPosition = adapter.selectedPosition
                    val item = item as AudioTrack2
                    // Tapping the playing track deselects it, clears selectedPosition, refreshes
                    // the old row, stops the preview by passing nulls, and switches the footer
                    // icon.
                    if (item.isSelected) {
                        item.isSelected = false
                        adapter.selectedPosition = -1
                        if (oldPosition >= 0) {
                            if (oldPosition != -1) {
                                adapter.items[oldPosition].isSelected = false
                            }
                            adapter.notifyItemRangeChanged(oldPosition, 1)
                        }
                        listener.onPreviewClicked(null, null)
                        (extra as FooterViewHolder).binding.avatarImage.setImageResource(2131165915)
                    } else {
                        // Tapping another track selects it and clears the previous row's flag. For
                        // example, with the old position 3 and a tap on row 5, items[3] is
                        // cleared, row 3 is refreshed and selectedPosition becomes 5. Row 5 itself
                        // is not notified here.
                        item.isSelected = true
                        adapter.selectedPosition = position
                        if (oldPosition >= 0) {
                            if (oldPosition != position) {
                                adapter.items[oldPosition].isSelected = false
                            }
                            adapter.notifyItemRangeChanged(oldPosition, 1)
                        }
                        listener.onPreviewClicked(item.contentUri, item)
                        (extra as FooterViewHolder).binding.avatarImage.setImageResource(2131165919)
                    }
                }
            }

            // Works like the favorites branch, but reads the adapter's clickListener, and list
            // entries are cast to AudioTrack2 before being cleared.
            5 -> {
                val adapter = target as MusicListAdapter
                val listener = adapter.clickListener
                if (listener != null) {
                    val oldPosition = adapter.selectedPosition
                    val item = item as AudioTrack2
                    if (item.isSelected) {
                        item.isSelected = false
                        adapter.selectedPosition = -1
                        if (oldPosition >= 0) {
                            if (oldPosition != -1) {
                                (adapter.items[oldPosition] as AudioTrack2).isSelected = false
                            }
                            adapter.notifyItemRangeChanged(oldPosition, 1)
                        }
                        listener.onPreviewClicked(null, null)
                        (extra as FooterViewHolder).binding.avatarImage.setImageResource(2131165915)
                    } else {
                        item.isSelected = true
                        adapter.selectedPosition = position
                        if (oldPosition >= 0) {
                            if (oldPosition != position) {
                                (adapter.items[oldPosition] as AudioTrack2).isSelected = false
                            }
                            adapter.notifyItemRangeChanged(oldPosition, 1)
                        }
                        listener.onPreviewClicked(item.contentUri, item)
                        (extra as FooterViewHolder).binding.avatarImage.setImageResource(2131165919)
                    }
                }
            }

            else -> {
                // Used for every action outside 0 to 5. The sheet is dismissed before the next
                // screen opens.
                val bottomSheet = target as BottomSheetDialog
                bottomSheet.dismiss()
                val fragment = item as ProjectSelectionFragment
                val context = fragment.projectSelectionActivity
                val intent = Intent(context, AddTextActivity::class.java)
                val template = extra as VideoTemplate
                // The template name travels as the standard text extra and the position as
                // project_info_index.
                intent.putExtra("android.intent.extra.TEXT", template.name)
                intent.putExtra("project_info_index", position)
                val projectSelectionActivity = fragment.projectSelectionActivity
                // The soft input mode is set on the hosting activity before the launch.
                projectSelectionActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                // The result returns to this fragment with request code 1000.
                fragment.startActivityForResult(intent, 1000)
                val projectSelectionActivity2 = fragment.projectSelectionActivity
                // Passing 0 and 0 to overridePendingTransition right after the launch turns off
                // the transition animation.
                projectSelectionActivity2.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Builds a tab-selection listener: it maps to action 0, with the button as target, the
     * container as item and the callback as extra.
     */
    constructor(
        button: TextView,
        container: LinearLayout,
        position: Int,
        onTabSelected: Function1<Int, Unit>
    ) : this(position, 0, button, container, onTabSelected)
}
