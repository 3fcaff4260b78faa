/*
 * Reacts to observed changes in one of five ways, chosen by kind, and casts owner, state and
 * holder to the types that branch needs on every change. Kind 0 updates a sticker list when a
 * sticker id is reported. Kind 1 finishes scene selection in the edit activity and then runs the
 * action stored under the deep_link_function preference. Kinds 2 and 3 turn a float into a
 * numbered label and place a bubble over a seek bar. Any other kind loads palette items into an
 * adapter, selects the one that matches the scene's palette and scrolls to it. If the constructor
 * arguments do not match the casts for their kind, onChanged throws ClassCastException.
 */
package app.sticker.listeners

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.telrenor.DispatchTask
import app.sticker2.FavoriteStickerViewModel
import app.background.VideoTemplate
import app.colorpalette.ScrollOnLayoutListener
import app.editing.commands.AddToolListenerImpl
import app.editing.commands.ZennoTorController
import editpanels.FragmentHelper
import com.torletro.videoaddesigner.toolfragment.ToolFragmentManager
import app.palette.ColorPaletteItem
import app.pip.ActivityResultFactory
import app.pip.SceneEditor
import app.sticker2.StickerAdapter
import app.ui.scroll.SmoothScroller
import com.torletro.cheetah.movie.TextClip
import com.torletro.videoaddesigner.activity.VADEditActivity
import com.torletro.videoaddesigner.toolfragment.colorpalette.ColorPaletteFragment
import com.torletro.videoaddesigner.toolfragment.colorpalette.adapter.ColorPaletteAdapter
import com.torletro.videoaddesigner.toolfragment.stickertool.StickerSingleCategoryFragment
import com.torletro.videoaddesigner.toolfragment.textool.MotionGraphicsTextToolFragment
import com.torletro.videoaddesigner.toolfragment.textool.TextToolFragment
import com.torletro.videoaddesigner.ui.Scene.SceneAdapter
import com.torletro.videoaddesigner.util.ProjectManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

/**
 * The meaning of owner, state and holder depends on kind; each branch below casts them as it
 * needs, so a mismatched combination fails only when the first change arrives.
 */
class ToolStateObserver(
    val owner: Any,
    val kind : Int,
    val state: Any?,
    val holder: Any
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        // Shared loop counter for the item scans in kind 0.
        var i: Int
        when (kind) {
            0 -> {
                val id = data as String?
                val fragment = owner as StickerSingleCategoryFragment
                val viewModel = state as FavoriteStickerViewModel
                // The favorite list is loaded once, on first use, and then reused from the view
                // model on later changes.
                if (viewModel.stickers == null) {
                    viewModel.stickers = FavoriteStickerViewModel.loadFavoriteStickers()
                }
                val favoriteStickers = viewModel.stickers
                val adapter = holder as StickerAdapter
                adapter.stickerList = favoriteStickers
                // In the favorites category the list itself changes, so items are removed or
                // reloaded; in any other category only the rows that show the sticker are redrawn.
                if (fragment.category == "special_Favorite") {
                    // With the flag set, only the first item whose templateUniqueId equals the id
                    // is removed, and the loop stops there; if no item matches, nothing changes.
                    if (viewModel.favoriteFlag) {
                        val items = adapter.items as ArrayList<VideoTemplate>
                        i = 0
                        while (i < items.size) {
                            if (items[i].templateUniqueId == id) {
                                items.removeAt(i)
                                adapter.notifyItemRemoved(i)
                                break
                            }
                            i++
                        }
                    } else {
                        adapter.refresh()
                    }
                    // The empty view is shown only when the list has no items left after the
                    // removal or refresh.
                    val len = if (adapter.items.size == 0) View.VISIBLE else View.INVISIBLE
                    fragment.binding.emptyView.setVisibility(len)
                } else {
                    val items: List<VideoTemplate?> = adapter.items
                    i = 0
                    // Unlike the removal above, this scan does not stop at the first match, so
                    // every row with the same id is redrawn.
                    while (i < items.size) {
                        if (items[i]!!.templateUniqueId == id) {
                            adapter.notifyItemChanged(i)
                        }
                        i++
                    }
                }
            }
            1 -> {
                val info = data as Map<*, *>?
                val activity = owner as VADEditActivity
                val isDeepLinkToSceneDeletedListener = state as AtomicBoolean
                // The flag skips exactly one change: it is reset to false and none of the work
                // below runs, so the stored deep-link function is also left in place for the next
                // change.
                if (isDeepLinkToSceneDeletedListener.get()) {
                    isDeepLinkToSceneDeletedListener.set(false)
                } else {
                    // The current scene is re-selected before the dirty-scene entries are dropped
                    // and the manifest is saved, so the saved manifest reflects that selection.
                    activity.selectSceneManually(activity.sceneState.sceneIndex.get())
                    val oldIndexes = holder as List<Int>
                    for (oldIndex in oldIndexes) {
                        activity.sceneEditor.dirtyScenes.remove(oldIndex)
                    }
                    activity.binding.overlayView.setVisibility(View.GONE)
                    activity.binding.overlayView.setOnTouchListener(null)
                    ProjectManager.instance.saveManifest(activity.sceneEditor)
                    val sceneAdapter = activity.binding.scenes.getAdapter() as SceneAdapter
                    sceneAdapter.updateSelection(
                        activity.binding.scenes,
                        activity.sceneState.sceneIndex.get(),
                        0
                    )
                    // An empty string, or any value not listed below, matches no branch, and only
                    // the clearing at the end runs.
                    val deepLinkFunction =
                        activity.prefs.getString("deep_link_function", "")!!
                    when (deepLinkFunction) {
                        "textToImage", "zaltaVik" -> {
                            val toolFragment = ToolFragmentManager.getAddToolFragment()
                            toolFragment.autoStart = true
                            val listener = AddToolListenerImpl(
                                activity,
                                activity
                            )
                            toolFragment.listener = listener
                            // Both values go through the same add-tool setup; only the final call
                            // differs.
                            if (deepLinkFunction == "zaltaVik") listener.onAddZaltaVikClicked() else listener.onAddAIImageClicked()
                        }
                        "metaSound", "metaMixtape" -> {
                            val zennoTorFragment = ToolFragmentManager.getZennoTorFragment()
                            val controller = ZennoTorController(
                                activity,
                                activity
                            )
                            zennoTorFragment.controller = controller
                            // The deep-link value itself is passed to the controller as its
                            // default category before replace is triggered.
                            controller.defaultCategory = deepLinkFunction
                            controller.onReplaceClicked()
                        }
                        "aiZenvino" -> {
                            val currentScene = activity.sceneState.sceneIndex.get()
                            val builtSceneItem = activity.sceneEditor.buildSceneItem(currentScene, false, false)
                            if(builtSceneItem != null) {
                                // The text tool gets pending focus only when the built scene has
                                // this sub item and its timeline clip is a TextClip; otherwise
                                // nothing is selected.
                                val subItem = builtSceneItem.getSubItem(1, 0)
                                if (subItem != null) {
                                    if (subItem.timelineClip is TextClip) {
                                        activity.itemInSceneSelected(subItem, -1, false)
                                        FragmentHelper.getTextToolState().pendingFocus = true
                                    }
                                }
                            }
                        }
                        "objectRemoval" -> {
                            // If no result is created, nothing is run and the stored function is
                            // still cleared below.
                            val itemResult = ActivityResultFactory.create(
                                1000,
                                Activity.RESULT_OK,
                                activity.intent,
                                activity,
                                activity
                            )
                            // The follow-up task is posted to the scenes view, so it runs after
                            // the current message, not inside this callback.
                            if (itemResult != null) {
                                itemResult.run()
                                activity.binding.scenes.post(DispatchTask(
                                    21,
                                    activity,
                                    deepLinkFunction,
                                ))
                            }
                        }
                    }
                    // Clearing the preference makes each stored deep-link action run at most once.
                    activity.prefs.edit().putString("deep_link_function", "")
                        .apply()
                }
            }
            2 -> {
                val v = data as Float?
                val fragment = owner as MotionGraphicsTextToolFragment
                val panel = fragment.binding.detailPanel!!
                // A null value throws NullPointerException here.
                val currentProgress = v!!
                val min = owner.minValue
                val max = fragment.maxValue
                val valueIntervalCount: Int = panel.seekBar.getMax() - 1
                // The value is mapped linearly from min..max onto 0..seekBar max - 1 and then
                // shifted to start at 1. For example, with min 0, max 10 and a seek bar max of 11,
                // a value of 5 gives position 5 and label 6.
                val position = ((currentProgress - min) / (max - min) * valueIntervalCount).toInt()
                val value = position + 1
                panel.valueText.setText(value.toString())
                val bubbleText: TextView = panel.titleText
                bubbleText.setText(
                    String.format(
                        "    %d    ",
                        value
                    )
                )
                val fullWidth: Int = panel.root.getWidth()
                // Before the panel has been laid out its width is 0, so the labels are still
                // updated but bubble placement and animations are skipped.
                if (fullWidth > 0) {
                    val seekBarWidth = panel.seekBar.getWidth() - panel.seekBar.getPaddingStart() - panel.seekBar.getPaddingEnd()
                    val progressWidth =
                        (seekBarWidth * (panel.seekBar.getProgress()
                            .toFloat() / panel.seekBar.getMax())).toInt()
                    val thumbParams =
                        panel.guidelineStart.getLayoutParams() as ConstraintLayout.LayoutParams
                    val percentLeft: Float = thumbParams.guidePercent
                    // The bubble's guideline is the start guideline's percent plus the seek bar's
                    // start padding and progress, each taken as a fraction of the panel width.
                    // Example: panel 1000, seek bar 800 with 20 padding on each side gives 760;
                    // progress 50 of 100 gives 380; with a start percent of 0.1 the result is 0.38
                    // + 0.02 + 0.1 = 0.5.
                    val percent = progressWidth.toFloat() / fullWidth + (panel.seekBar.getPaddingStart()
                        .toFloat() / fullWidth + percentLeft)
                    panel.guidelineEnd.setGuidelinePercent(percent)
                    val bubbleHideAnimator = state as ObjectAnimator
                    // The bubble animator is restarted on every change; the hint animator starts
                    // only if it is not already running and the card is fully transparent.
                    bubbleHideAnimator.cancel()
                    val hintHideAnimator = holder as ObjectAnimator
                    if (!hintHideAnimator.isStarted && panel.cardView.getAlpha() == 0f) {
                        hintHideAnimator.start()
                    }
                    bubbleHideAnimator.start()
                }
            }
            3 -> {
                val v = data as Float?
                val fragment = owner as TextToolFragment
                val panel = fragment.binding.detailPanel!!
                val currentProgress = v!!
                val valueIntervalCount: Int = panel.seekBar.getMax() - 1
                // This is the same mapping as kind 2 with a fixed range starting at 0.01; a value
                // of 0.01 gives position 0 and label 1.
                val position = ((currentProgress - 0.01f) / 0.39000002f * valueIntervalCount).toInt()
                val value = position + 1
                panel.valueText.setText(value.toString())
                val bubbleText: TextView = panel.titleText
                bubbleText.setText(
                    String.format(
                        "    %d    ",
                        value
                    )
                )
                val fullWidth: Int = panel.root.getWidth()
                if (fullWidth > 0) {
                    val seekBarWidth = panel.seekBar.getWidth() - panel.seekBar.getPaddingStart() - panel.seekBar.getPaddingEnd()
                    val progressWidth =
                        (seekBarWidth * (panel.seekBar.getProgress()
                            .toFloat() / panel.seekBar.getMax())).toInt()
                    val thumbParams =
                        panel.guidelineStart.getLayoutParams() as ConstraintLayout.LayoutParams
                    val percentLeft: Float = thumbParams.guidePercent
                    val percent = progressWidth.toFloat() / fullWidth + (panel.seekBar.getPaddingStart()
                        .toFloat() / fullWidth + percentLeft)
                    panel.guidelineEnd.setGuidelinePercent(percent)
                    val bubbleHideAnimator = state as ObjectAnimator
                    bubbleHideAnimator.cancel()
                    val hintHideAnimator = holder as ObjectAnimator
                    if (!hintHideAnimator.isStarted && panel.cardView.getAlpha() == 0f) {
                        hintHideAnimator.start()
                    }
                    bubbleHideAnimator.start()
                }
            }
            else -> {
                val items = data as List<ColorPaletteItem>
                // The list is cast and stored directly, not copied, so the adapter and the source
                // share the same list instance.
                val mutableItems = items as MutableList<ColorPaletteItem>
                val adapter = owner as ColorPaletteAdapter
                adapter.items  = mutableItems
                adapter.notifyDataSetChanged()
                val selectedColors = state as List<Int>?
                val pos: Int
                val fragment = holder as ColorPaletteFragment
                // With no selected colors the first palette is selected.
                if (selectedColors == null || selectedColors.isEmpty() ) {
                    pos = 0
                } else {
                    val provider = fragment.sceneProvider
                    val sceneEditor: SceneEditor? = provider?.sceneEditor
                    val paletteColors: List<Int>? = sceneEditor?.projectItem?.paletteColors
                    pos = if(paletteColors != null) {
                        // index of the palette whose colors match the scene's palette, -1 if none
                        val paletteItems = adapter.items
                        var j = 0
                        var fit = -1
                        while (j < paletteItems.size) {
                            var matches = true
                            // Only the first paletteColors.size colors of each item are compared.
                            // For example, scene colors [A, B] match an item [A, B, C] but not [A,
                            // C]. If paletteColors is empty, the first item matches.
                            for (i in paletteColors.indices) {
                                if (paletteColors[i] != adapter.items[j].colors[i]) {
                                    matches = false
                                    break
                                }
                            }
                            if (matches) {
                                fit = j
                                break
                            }
                            j++
                        }
                        // This is -1 when no palette matches, including when the adapter has no
                        // items.
                        fit
                    } else {
                        0
                    }

                }
                // The scroll target is clamped to 0, but the selection below uses the unclamped
                // pos.
                val mPosition = max(0, pos)
                val roll = SmoothScroller(fragment.context)
                roll.targetPosition = mPosition
                // A smooth scroll needs the list to be laid out, so on the first pass the scroll
                // is deferred to a global layout listener.
                if (fragment.binding!!.list.isLaidOut) {
                    val manager = fragment.binding!!.list.layoutManager
                    manager?.startSmoothScroll(roll)
                } else {
                    fragment.binding!!.list.viewTreeObserver.addOnGlobalLayoutListener(
                        ScrollOnLayoutListener(
                            fragment,
                            roll
                        )
                    )
                }
                // Both the old and the new row are redrawn, with the payload false for the old one
                // and true for the new one, but only when the selection actually changes.
                if (pos != adapter.selectedPosition) {
                    adapter.notifyItemChanged(adapter.selectedPosition, false)
                    adapter.selectedPosition = pos
                    adapter.notifyItemChanged(pos, true)
                }
            }
        }
    }

}
