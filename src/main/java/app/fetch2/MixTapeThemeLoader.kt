package app.fetch2

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.background.DomainConfig
import app.background.LocaleUtils
import app.mixtape.MixTapeCategory
import app.mixtape.MixTapeCategoryResponse
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the mix tape themes (the BGM_Mixtape categories) and publishes them after the given
 * defaults on the main thread. Blocks on the network, so it runs off the main thread; a failed
 * status, a null body or any exception publishes the defaults alone.
 */
suspend fun loadTracks(defaults: ArrayList<MixTapeCategory>, viewModel: MixTapeViewModel) {
    val themes = ArrayList<MixTapeCategory>(defaults)
    val uri = Uri.parse(DomainConfig().getServiceUrl() + "BGM_Mixtape/categories").buildUpon()
        .appendQueryParameter("lang", LocaleUtils.getLanguageCode())
        .appendQueryParameter("contentVer", "1.0")
        .build()
    try {
        val response = OkHttpClient().newCall(Request.Builder().url(uri.toString()).build()).execute()
        if (response.isSuccessful) {
            response.body?.string()?.let { json ->
                Gson().fromJson(json, MixTapeCategoryResponse::class.java).categoryList?.let { themes.addAll(it) }
            }
        }
        response.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    viewModel.viewModelScope.launch(Dispatchers.Main,
        block = PublishTracksCoroutine(viewModel, themes, null) as suspend CoroutineScope.() -> Unit)
}
