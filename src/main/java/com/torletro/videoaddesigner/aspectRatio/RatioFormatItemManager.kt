/*
 * Builds and stores the aspect ratios a user can pick from: fixed presets made on first use of the
 * object, plus custom ratios kept as a JSON array in a private SharedPreferences file.
 * getRatioFormatItemList merges both for display, getRatioFormatItemById and getRatioFormatSize
 * look a ratio up by numeric id, and saveRatioFormatItemList replaces the stored JSON. Ids made of
 * "1" plus a four-digit width and height carry their own size, so getRatioFormatSize can answer
 * even for an id found in neither list. Nothing is cached: each lookup reads SharedPreferences and
 * parses the JSON again.
 */
package com.torletro.videoaddesigner.aspectRatio

import android.content.Context
import android.content.SharedPreferences
import android.util.SizeF
import app.log.LogHelper
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import com.torletro.videoaddesigner.templatexml.APPTemplateParser.AspectRatio
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.util.stream.Collectors

object RatioFormatItemManager {
    val TAG: String = RatioFormatItemManager::class.java.simpleName

    /** The ratios of the formats picked on the search page, set before a template opens from it. */
    var formats: List<String> = emptyList()

    /**
     * Built on first access to the object, and its titles are resolved through App.instance, so
     * the application must exist by then. Titles keep the locale current at that moment. The first
     * entry has a non-numeric id that no Int lookup can match, and its 99 x 99 size only shapes
     * its card. The nine-digit ids follow createRatioFormatItemId, so 1200 x 960 gives 112000960.
     */
    private val DEFAULT_RATIO_ITEMS = object : ArrayList<RatioFormatData>() {
        init {
            add(
                RatioFormatData(
                    "feature_add_custom_ratio_format",
                    AspectRatio.TAR_CUSTOM,
                    R.drawable.icon_crop,
                    App.instance.applicationContext.getString(R.string.feature_add_custom_ratio_format),
                    "",
                    99.0F,
                    99.0F
                )
            )
            add(
                RatioFormatData(
                    "4",
                    AspectRatio.TAR_1_1,
                    R.drawable.square,
                    App.instance.applicationContext.getString(R.string.common_square),
                    "1080 x 1080",
                    1080F,
                    1080F
                )
            )
            add(
                RatioFormatData(
                    "0",
                    AspectRatio.TAR_16_9,
                    R.drawable.landscape,
                    App.instance.applicationContext.getString(R.string.common_landscape),
                    "1920 x 1080",
                    1920F,
                    1080F
                )
            )
            add(
                RatioFormatData(
                    "2",
                    AspectRatio.TAR_9_16,
                    R.drawable.portrait,
                    App.instance.applicationContext.getString(R.string.common_portrait),
                    "1080 x 1920",
                    1080F,
                    1920F
                )
            )
            add(
                RatioFormatData(
                    "1",
                    AspectRatio.TAR_4_3,
                    R.drawable.r4_3,
                    "4:3",
                    "1280 x 960",
                    1280F,
                    960F
                )
            )
            add(
                RatioFormatData(
                    "3",
                    AspectRatio.TAR_3_4,
                    R.drawable.r3_4,
                    "3:4",
                    "960 x 1280",
                    960F,
                    1280F
                )
            )
            add(
                RatioFormatData(
                    "112000960",
                    AspectRatio.TAR_5_4,
                    R.drawable.r5_4,
                    "5:4",
                    "1200 x 960",
                    1200f,
                    960f
                )
            )
            add(
                RatioFormatData(
                    "6",
                    AspectRatio.TAR_4_5,
                    R.drawable.r4_5,
                    "4:5",
                    "960 x 1200",
                    960f,
                    1200f
                )
            )
            add(
                RatioFormatData(
                    "114400960",
                    AspectRatio.TAR_3_2,
                    R.drawable.r3_2,
                    "3:2",
                    "1440 x 960",
                    1440f,
                    960f
                )
            )
            add(
                RatioFormatData(
                    "109601440",
                    AspectRatio.TAR_2_3,
                    R.drawable.r2_3,
                    "2:3",
                    "960 x 1440",
                    960f,
                    1440f
                )
            )
            add(
                RatioFormatData(
                    "124803508",
                    AspectRatio.TAR_A4,
                    R.drawable.r2_3,
                    "A4",
                    "2480 x 3508",
                    2480f,
                    3508f
                )
            )
            add(
                RatioFormatData(
                    "120792953",
                    AspectRatio.TAR_B5,
                    R.drawable.r2_3,
                    "B5",
                    "2079 x 2953",
                    2079f,
                    2953f
                )
            )
            add(
                RatioFormatData(
                    "112001080",
                    AspectRatio.TAR_10_9,
                    R.drawable.r5_4,
                    "10:9",
                    "1200 x 1080",
                    1200f,
                    1080f
                )
            )
        }
    }

    /**
     * The ratios to choose from: the custom-ratio entry, the user's saved custom ratios (the
     * newest first, where a new one is put), then the presets.
     */
    fun getRatioFormatItemList(): MutableList<RatioFormatData> =
        ArrayList(DEFAULT_RATIO_ITEMS).apply { addAll(1, getCustomRatioFormatItemList().reversed()) }

    // The id is "1" followed by the zero-padded width and height.
    fun createRatioFormatItemId(w: Float, h: Float): String {
        // toInt drops the fraction, so 720.6 x 1280 gives 107201280. A side above 9999 adds a
        // fifth digit, and the id then lacks the nine characters that getRatioFormatSize decodes.
        val size = w.toInt()
        val width = size.toString().padStart(4, '0')
        val size2 = h.toInt()
        val height = size2.toString().padStart(4, '0')

        println("[Resize][RatioFormatItemAdapter] createRatioFormatItemId / size = $w x $h / id = 1$width$height")
        return "1$width$height"
    }

    /**
     * Returns the saved custom ratios in stored order, as a new list on each call.
     */
    fun getCustomRatioFormatItemList(): ArrayList<RatioFormatData> {
        val resultList = ArrayList<RatioFormatData>()
        val preferences = App.instance.applicationContext.getSharedPreferences(
            "CustomRatioFormatList", Context.MODE_PRIVATE
        )
        // A missing key yields an empty string and so an empty list.
        val list = preferences?.getString(
            "CustomRatioFormatList",
            ""
        ) ?: ""
        if (list.isEmpty()) {
            return resultList
        }
        // Any parse failure is logged and swallowed, so corrupt JSON reads as no custom ratios.
        // resultList is filled only after the whole conversion succeeds, so it is never partly
        // filled.
        try {
            val itemList: MutableList<RatioFormatData> = ArrayList()
            itemList.addAll(
                Gson().fromJson(
                    list, object : TypeToken<List<RatioFormatData>>() {}.type
                )
            )
            val results: List<RatioFormatData> =
                itemList.stream().collect(Collectors.toList()) as ArrayList<RatioFormatData>
            resultList.addAll(results)
        } catch (ex: Exception) {
            LogHelper.debug(TAG, "[Resize][RatioFormatItemAdapter] getRatioFormatItemList / handling error: ${ex.message}")
        }
        return resultList
    }

    /**
     * Custom ratios are searched before presets, so a saved entry whose id equals a preset's wins.
     * Ids compare as strings, so 4 matches the square preset's "4".
     */
    fun getRatioFormatItemById(id: Int): RatioFormatData? {
        val allItems = getCustomRatioFormatItemList()
        return allItems.firstOrNull() { x ->
            x.id == id.toString()
        } ?: DEFAULT_RATIO_ITEMS.firstOrNull() { x ->
            x.id == id.toString()
        }
    }

    /**
     * Returns, in order of preference: a known item's width and height, a size decoded from the
     * id, or 1 x 1.
     */
    @JvmStatic fun getRatioFormatSize(id: Int): SizeF {
        val item = getRatioFormatItemById(id)
        if (item == null) {
            // Unknown ids of the form "1WWWWHHHH" carry their own size.
            if (id.toString().length == 9 && id.toString()
                    .startsWith("1")
            ) {
                // For 107201280, characters 1 to 4 give "0720", so 720, and characters 5 to 8 give
                // "1280", so 1280. Negative or shorter ids fail the length or prefix test and get
                // 1 x 1.
                val width = id.toString().substring(1, 5).toInt()
                val height = id.toString().substring(5, 9).toInt()
                return SizeF(width.toFloat(), height.toFloat())
            } else {
                return SizeF(1f, 1f)
            }
        }
        return SizeF(item.width, item.height)
    }

    /**
     * Saves hold the object's lock one at a time; reads take no lock.
     */
    @Synchronized
    fun saveRatioFormatItemList(items: JsonArray) {
        val preferences: SharedPreferences? = App.instance.applicationContext.getSharedPreferences(
            "CustomRatioFormatList", Context.MODE_PRIVATE
        )
        if (preferences == null) {
            return
        }
        val editor: SharedPreferences.Editor? = preferences.edit()
        if (editor == null) {
            return
        }
        // Replaces the whole stored list with the array's JSON text; apply updates memory at once
        // and writes to disk in the background. The objects must use RatioFormatData's
        // SerializedName keys, or getCustomRatioFormatItemList cannot read them back.
        editor.putString("CustomRatioFormatList", items.toString())?.apply()
    }

    /**
     * One selectable ratio. Width and height are in pixels, and extraInfo is the size text shown
     * on the card.
     */
    data class RatioFormatData(
        @SerializedName("id") val id: String,
        @SerializedName("ratioType") val ratioType: AspectRatio = AspectRatio.TAR_1_1,
        @SerializedName("icon") var icon: Int?,
        @SerializedName("displayTitle") val displayTitle: String,
        @SerializedName("extraInfo") val extraInfo: String,
        @SerializedName("width") val width: Float,
        @SerializedName("height") val height: Float
    ) {
        /**
         * Changes icon in place. Presets are shared, because lists built from DEFAULT_RATIO_ITEMS
         * copy references, so this change shows in every such list.
         */
        fun setDefaultIcon() {
            icon = R.drawable.default_ratio_icon
        }
    }
}
