/*
 * Adds a user-entered width and height as a custom aspect ratio on the template preview screen.
 * onCreate first searches the adapter's items for a custom entry of exactly that size. If none is
 * found, it checks the stored custom list, moves a match to the end or appends a new
 * RatioFormatData, and saves the list as JSON. The adapter's selection and rows are then refreshed
 * and the ratio layout shown. When the activity came from the custom flow, the stored entry is
 * applied after a delay through CustomAspectRatioRunnable.
 */
package com.torletro.videoaddesigner.activity

import android.os.Handler
import android.util.Log
import android.view.View
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager
import com.torletro.videoaddesigner.aspectRatio.RatioFormatItemManager.RatioFormatData
import com.torletro.videoaddesigner.templatexml.APPTemplateParser
import com.torletro.videoaddesigner.ui.widget.CustomInputAspectRatioDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Handles the custom ratio dialog: reuses a matching custom entry or creates and persists a new
 * one, then selects that entry.
 */
class TemplateAspectRatioListener(@JvmField val activity: TemplatePreviewActivity) : CustomInputAspectRatioDialogFragment.CustomInputAspectRatioDialogListener {
    override fun onCreate(width: Int, height: Int) {
        //Resize
        val customRatioFormatWidth = width.toFloat()
        val customRatioFormatHeight = height.toFloat()
        run {
            //check if the same data is already existed
            var foundSameCustomRatioFormat = false
            var existedCustomImageRatioFormatItemIndex = -1
            var addedItem: RatioFormatItemManager.RatioFormatData? = null
            // With a null or empty adapter list, the search, the store update and the save are all
            // skipped, yet selection is still set to position 1 below.
            if (activity.ratioFormatAdapter.items != null && activity.ratioFormatAdapter.items!!.isNotEmpty()) {
                activity.ratioFormatAdapter.items?.let { data ->
                    for (item in data) {
                        // Only TAR_CUSTOM entries count, so a preset of the same size is not a
                        // match.
                        if ((item.ratioType == APPTemplateParser.AspectRatio.TAR_CUSTOM) &&
                                (item.width == customRatioFormatWidth) &&
                                (item.height == customRatioFormatHeight)
                        ) {
                            foundSameCustomRatioFormat = true
                            existedCustomImageRatioFormatItemIndex =
                                    data.indexOf(item)
                            println(("[Resize][RatioFormatItemAdapter] addNewRatioFormat / found the same item / custom = " + customRatioFormatWidth
                                    + " x " + customRatioFormatHeight))
                        }
                    }
                }

                //If not find the one, append a new one
                if (!foundSameCustomRatioFormat) {
                    //check if the same data is already existed in custom list
                    val customRatioFormatItemList = RatioFormatItemManager.getCustomRatioFormatItemList()
                    // Holds the index in the stored custom list of the entry with this size, or -1
                    // when none matches. With several matches, the last one wins.
                    var customRatioFormatItemListSize = -1
                    var customRatioFormatItemIndex =  0
                    for (customRatioFormatItem in customRatioFormatItemList) {
                        if ((customRatioFormatItem.width == customRatioFormatWidth) && (customRatioFormatItem.height == customRatioFormatHeight)
                            ) {
                            customRatioFormatItemListSize = customRatioFormatItemIndex
                        }
                        customRatioFormatItemIndex++
                    }
                    val lastIndex = customRatioFormatItemList.size - 1
                    //If the same data is already existed in custom list, move it to the end of the list
                    if (customRatioFormatItemListSize >= 0 && customRatioFormatItemList.size > 0) {
                        LogHelper.debug(RatioFormatItemManager.TAG,"[Resize][RatioFormatItemAdapter] addAndSaveRatioFormatItem / swap from "
                                        + customRatioFormatItemListSize + " to " + lastIndex + " / size = " + customRatioFormatWidth + " x " + customRatioFormatHeight
                            )

                        // Moving the entry to the end makes it the latest one; when it is already
                        // last, nothing changes. In this branch addedItem stays null, so the
                        // adapter gets no new row.
                        if (customRatioFormatItemListSize != lastIndex) {
                            val cachedCustomRatioFormatData =
                                customRatioFormatItemList[customRatioFormatItemListSize]
                            customRatioFormatItemList.removeAt(customRatioFormatItemListSize)
                            customRatioFormatItemList.add(cachedCustomRatioFormatData)
                        }
                    } else {
                        // With no stored match, a new entry is built whose id comes from the size
                        // and whose summary reads, for example, "1080 x 1920".
                        val id =
                            RatioFormatItemManager.createRatioFormatItemId(customRatioFormatWidth, customRatioFormatHeight)
                        LogHelper.debug(RatioFormatItemManager.TAG,"[Resize][RatioFormatItemAdapter] addAndSaveRatioFormatItem / add ratioFormatData / size = "
                                        + customRatioFormatWidth + " x " + customRatioFormatHeight + " / id = " + id)
                        val ratioType = APPTemplateParser.AspectRatio.TAR_CUSTOM
                        val resId: Int = R.drawable.ic_custom
                        val name =
                            App.instance.applicationContext.getString(R.string.scale_custom)
                        val summary = String.format(
                            "%d x %d",
                            customRatioFormatWidth.toInt(),
                            customRatioFormatHeight.toInt()
                        )
                        addedItem = RatioFormatData(
                            id,
                            ratioType,
                            resId,
                            name,
                            summary,
                            width.toFloat(),
                            height.toFloat()
                        )
                        customRatioFormatItemList.add(addedItem)
                    }

                    // persist the custom list
                    val savedValue = Gson().toJsonTree(
                        customRatioFormatItemList,
                        object : TypeToken<ArrayList<RatioFormatData>>() {}.type
                    ).asJsonArray
                    // The whole list, whether reordered or appended to, is written back through
                    // saveRatioFormatItemList.
                    savedValue?.let {
                        RatioFormatItemManager.saveRatioFormatItemList(it)
                        LogHelper.debug(RatioFormatItemManager.TAG,"[Resize][RatioFormatItemAdapter] addAndSaveRatioFormatItem saved")
                    }
                }
                else{
                    println("[Resize][RatioFormatItemAdapter] addNewRatioFormat / select position = $existedCustomImageRatioFormatItemIndex")
                    // A match in the adapter selects that row and leaves the stored list
                    // untouched.
                    activity.ratioFormatAdapter.selectedPosition = existedCustomImageRatioFormatItemIndex
                    activity.ratioFormatAdapter.notifyDataSetChanged()
                }
                //If not find the one, append a new one
                if (!foundSameCustomRatioFormat) {
                    //If the data is append, add the new data to the list to refresh RecyclerView
                    addedItem?.let {
                        // New entries go in at index 1, the same position that is selected below,
                        // so the fresh custom row becomes the selection.
                        activity.ratioFormatAdapter.items!!.add(1,
                            it
                        )
                    }
                }
                activity.ratioFormatAdapter.notifyDataSetChanged()
            }
            // Position 1 is selected only when no match was found, keeping the selection set above.
            if (!foundSameCustomRatioFormat) activity.ratioFormatAdapter.selectedPosition  = 1
            activity.binding.ratioFormatLayout.visibility = View.VISIBLE
            // The id is rebuilt from the size and parsed as an Int. A value that does not parse
            // falls back to -1 before the lookup.
            val id: Int = try {
                RatioFormatItemManager.createRatioFormatItemId(
                    customRatioFormatWidth,
                    customRatioFormatHeight
                ).toInt()
            } catch (e: NumberFormatException) {
                Log.d(activity.tag, "NumberFormatException = $e")
                -1
            }
            val ratioFormatData = RatioFormatItemManager.getRatioFormatItemById(id)
            // The entry is applied only in the custom flow and only when the lookup found it. The
            // Handler is bound to the current thread's Looper and runs CustomAspectRatioRunnable
            // after 100 ms.
            if (activity.isFromCustom && ratioFormatData != null) {
                Handler().postDelayed(
                    CustomAspectRatioRunnable(this, ratioFormatData),
                    100
                )
            }
        } //End for Resize
    }

    override fun onCancel() {}
}
