package app.fetch2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mixtape.MixTapeCategory
import app.mixtape.MixTapeData
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MixTapeViewModel : ViewModel()
{
    var themeItems                                = ArrayList<MixTapeCategory>()

    /** Index of the picked theme in themes; 0 is allThemes. */
    val selectedTheme                             = MutableLiveData(0)
    val themes                                    = MutableLiveData<List<MixTapeCategory>>()

    val themeCount                                = MutableLiveData(0)

    /** Every mix tape of the library, and the ones of the picked theme (null after a failed load). */
    var allMixTapes: List<MixTapeData>            = ArrayList()
    val mixTapeDataLive                           = MutableLiveData<List<MixTapeData>>()

    /** Loads every mix tape; blocks on the network, so it runs off the main thread. */
    suspend fun musicRequest()
    {
        MusicLoadCoroutine(this).load()
    }

    /**
     * Starts a load only while no themes are set. The same LiveData is returned for callers to
     * observe.
     */
    fun loadThemes(): MutableLiveData<List<MixTapeCategory>>
    {
        val currentThemes: List<MixTapeCategory>? = themes.value
        if (currentThemes.isNullOrEmpty())
        {
            // The default list holds only the shared allThemes instance.
            val defaults = arrayListOf(allThemes)
            viewModelScope.launch(Dispatchers.IO)
            {
                loadTracks(defaults, this@MixTapeViewModel)
            }
        }
        return themes
    }

    companion object
    {
        // Created once per process. categoryName is resolved at that moment and keeps that text
        // afterwards.
        val allThemes                              = MixTapeCategory(
                description = "",
                filterCondition = arrayListOf(),
                guid = "mixtape_All_Themes",
                parentId = 0,
                name = App.getResString(R.string.string_All_tracks),
                templateCount = 0,
                order = -1,
                id = 0)
        // Shared by every instance. MusicLoadCoroutine raises it to the server's total, and it
        // keeps that value afterwards.
        var pageSize: Int                         = 10
    }
}
