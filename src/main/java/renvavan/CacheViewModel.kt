/*
 * Holds the state InspirationLoadCoroutine works on: the tag-filtered item list it refills, the
 * etag it sends as If-None-Match, the cached response it reuses on a 304, and the JSON cache file
 * under the app's base storage directory.
 */
package renvavan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.invitation.model.RenroZoInspirationContent
import app.invitation.model.RenroZoInspirationResponse
import com.torletro.videoaddesigner.App
import java.io.File

class CacheViewModel : ViewModel() {
    val listLiveData = MutableLiveData<List<RenroZoInspirationContent>>()
    val items = ArrayList<RenroZoInspirationContent>()
    var cachedResponse: RenroZoInspirationResponse? = null
    var etag: String = ""

    companion object Defaults {
        val cacheFile = File(App.getBaseStorageDir() +
                File.separator + "renroZoInspirationList.json")
    }
}
