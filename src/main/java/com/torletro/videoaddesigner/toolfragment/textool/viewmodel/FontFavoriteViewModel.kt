/*
 * Keeps the user's favorite fonts as one comma-separated list of font ids in default
 * SharedPreferences under prefKey. loadFavorites turns each stored id back into a FontItem,
 * preferring the downloadable store entry and falling back to the installed font, and publishes
 * the list in a new MutableLiveData. saveFavorites writes back whatever the favorites list holds
 * at that moment, so changes must be made to that same list object.
 */
package com.torletro.videoaddesigner.toolfragment.textool.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import app.background.FontManager
import com.torletro.videoaddesigner.App

class FontFavoriteViewModel : ViewModel() {
    val prefKey = "favorite_font_"
    var loaded : Boolean = false

    var favorites : ArrayList<FontItem>? = null
        private set

    /**
     * Replaced by a new instance on every reload, so observers of an earlier one get no later
     * lists.
     */
    var favoritesResult : MutableLiveData<ArrayList<FontItem>?>? = null
        private set

    val liveData = MutableLiveData<Any>()

    /** Whether the font last posted on [liveData] became a favorite; reset once handled. */
    var isFavorite = false

    fun clearFavoriteChange() {
        isFavorite = false
    }

    var favoriteNames : ArrayList<String>? = null

    fun loadFavorites(ignoreCache : Boolean) : MutableLiveData<ArrayList<FontItem>?>?{
        // Without ignoreCache, later calls return the same LiveData and read nothing from
        // preferences.
        if (favorites == null || ignoreCache) {

            val context = App.getInstance().applicationContext
            val sharedPref: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)

            val allFavorites = sharedPref.getString(prefKey, null)

            if (!allFavorites.isNullOrEmpty()) {
                // Example: the stored value "a,b" gives ids a and b, looked up in that order.
                val names = allFavorites.split(",").toList()
                val list = ArrayList<FontItem>()
                names.forEach {
                    // a downloadable font is rebuilt from its store entry, keeping the installed file if present
                    val item = FontManager.findDownloadByName(it)?.run {
                        FontItem(
                            guid,
                            name,
                            fontName,
                            pdrmThumbnail,
                            downloadUrl,
                            downloadFileSize,
                            tags.map { it.name },
                            categories.map { it.guid },
                            usageType == "purchase"
                        ).apply {
                            val installFont = FontManager.FontManagerHolder.instance.getFont(it)
                            if (installFont != null) {
                                fontPath = installFont.fontPath
                                typeface = installFont.typeface
                            }
                        }
                    } ?: FontManager.FontManagerHolder.instance.getFont(it)
                    if (item != null)
                        list.add(item)
                }
                favorites = list


            } else {
                favorites = ArrayList()
            }

            val result = MutableLiveData<ArrayList<FontItem>?>()
            favoritesResult = result
            result.value = favorites

            // favoriteNames is rebuilt from the loaded items' fontIds, and fontId!! throws if any
            // is null.
            favoriteNames = ArrayList<String>()
            favorites?.forEach {
                favoriteNames!!.add(it.fontId!!)
            }
        }
        return favoritesResult
    }

    fun saveFavorites(){
        val list = favorites

        if(list == null ) return

        val context = App.getInstance().applicationContext
        val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor: SharedPreferences.Editor = sharedPref.edit()

        // Example: ids x, y, z are joined as "x,y,z"; an empty list saves a blank value that
        // loadFavorites reads back as no favorites.
        val builder : StringBuilder = when(list.isEmpty()){
            true -> StringBuilder()
            false -> StringBuilder(list[0].fontId)
        }

        for(i in 1 until list.size){
            builder.append(",")
            builder.append(list[i].fontId)
        }

        // apply() writes asynchronously; favoriteNames is not touched here.
        editor.remove(prefKey)
        editor.putString(prefKey, builder.toString())
        editor.apply()
    }


}
