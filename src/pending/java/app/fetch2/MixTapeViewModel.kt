package app.fetch2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mixtape.MixTapeCategory
import com.torletro.videoaddesigner.App
import com.torletro.videoaddesigner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MixTapeViewModel : ViewModel()
{
    var themeItems                                = ArrayList<MixTapeCategory>()

    val selectedTheme                             = MutableLiveData<MixTapeCategory>()
    val themes                                    = MutableLiveData<List<MixTapeCategory>>()

    val themeCount                                = MutableLiveData(0)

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
                themeGuid = "",
                musicList = arrayListOf(),
                themeNameKey = "mixtape_All_Themes",
                mainCategoryId = 0,
                categoryName = App.getResString(R.string.string_All_tracks),
                sampleCount = 0,
                categoryIdProd = -1,
                categoryId = 0)
        // Shared by every instance. MusicLoadCoroutine raises it to the server's total, and it
        // keeps that value afterwards.
        var pageSize: Int                         = 10
    }
}
