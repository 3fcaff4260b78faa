/*
 * Handles clicks on rows of a ratio/format list, in one of three modes fixed at construction.
 * Select and save modes do the same work: they pass the row's position and data to the adapter's
 * callback, mark the row as selected and redraw the list. Delete mode, the default of the shorter
 * constructor, clears the selection. It then writes the stored custom list back as JSON without
 * the clicked entry's width and height, and drops the row from the adapter.
 */
package app.aspectratio

import android.view.View
import app.log.LogHelper
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemAdapter
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

class RatioFormatItemClickListener(
    private val adapter: RatioFormatItemAdapter,
    private val position: Int,
    private val ratioFormatData: RatioFormatItemManager.RatioFormatData,
    private val mode: Int
) : View.OnClickListener {
    /**
     * Takes its arguments in a different order and always uses MODE_DELETE.
     */
    constructor(
        adapter: RatioFormatItemAdapter,
        ratioFormatData: RatioFormatItemManager.RatioFormatData,
        position: Int
    ) : this(adapter, position, ratioFormatData, MODE_DELETE)

    override fun onClick(view: View?) {
        when (mode) {
            MODE_SAVE -> {
                adapter.callback?.invoke(position, ratioFormatData)
                adapter.apply {
                    // Row 0 never becomes selected: clicking it runs the callback but leaves
                    // selectedPosition unchanged.
                    if (position > 0) selectedPosition = position
                }
                adapter.notifyDataSetChanged()
            }
            MODE_SELECT -> {
                adapter.callback?.invoke(position, ratioFormatData)
                adapter.apply {
                    if (position > 0) selectedPosition = position
                }
                adapter.notifyDataSetChanged()
            }
            else -> {
                // Setting -1 means no row is highlighted after the delete.
                adapter.selectedPosition = -1

                // Get custom ratio/formats
                val customRatioFormatDatas = RatioFormatItemManager.getCustomRatioFormatItemList()
                // Removals happen on this copy, so the list being looped over is never changed
                // during the loop.
                val ratioFormatDatas = customRatioFormatDatas.toMutableList()
                // Remove every matched item from custom ratio/formats
                customRatioFormatDatas.forEach {
                    // Entries match on width and height only, so every stored entry with the same
                    // size goes: two saved 1080x1920 entries are both removed.
                    if ((it.width == ratioFormatData.width) && (it.height == ratioFormatData.height)) {
                        ratioFormatDatas.remove(it)
                    }
                }

                // Build the json and save ratio/format data
                var jsonArray: JsonArray? =
                    Gson().toJsonTree(
                        ratioFormatDatas,
                        object : TypeToken<List<RatioFormatItemManager.RatioFormatData>>() {}.type
                    ).asJsonArray
                if (jsonArray != null) {
                    RatioFormatItemManager.saveRatioFormatItemList(jsonArray)
                    LogHelper.debug(RatioFormatItemManager.TAG, "[Resize][RatioFormatItemAdapter] RatioFormatItemList saved")
                }

                // Only the clicked row leaves the adapter. items must be non-null and position in
                // range, or this throws.
                adapter.items!!.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Any mode value other than 0 or 1 takes the delete branch.
     */
    companion object {
        const val MODE_SELECT = 0
        const val MODE_SAVE = 1
        const val MODE_DELETE = 2
    }
}
