/*
 * Fetches the mix tape library over HTTP and hands the parsed response to the view model. It
 * builds a query for entries 1 through the shared pageSize, runs it with OkHttp on the calling
 * thread and parses the JSON into a MixTapeResponse. When totalCount is larger than pageSize, it
 * raises pageSize and launches a fresh load in the view model's scope. Otherwise it passes the
 * response to applyResponse on the main thread.
 */
package app.fetch2

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.background.DomainConfig
import app.background.LocaleUtils
import app.mixtape.MixTapeResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class MusicLoadCoroutine(private val viewModel: MixTapeViewModel)
{
    suspend fun load()
    {
        // sindex and eindex bound the requested range, so with pageSize 10 this asks for entries 1
        // to 10.
        val uri = Uri.parse(DomainConfig().getServiceUrl() + "BGM_Mixtape/contents").buildUpon()
            .appendQueryParameter("sindex", "1")
            .appendQueryParameter("eindex", MixTapeViewModel.pageSize.toString())
            .appendQueryParameter("lang", LocaleUtils.getLanguageCode())
            .appendQueryParameter("contentVer", "1.0")
            .appendQueryParameter("categoryId", "-1")
            .build()

        val request = Request.Builder().url(uri.toString()).build()
        try
        {
            OkHttpClient().newCall(request).execute().use { response ->

            if (response.isSuccessful)
            {
                response.body?.string()?.let { json ->

                    val file = Gson().fromJson(json, MixTapeResponse::class.java)
                    // more entries than requested: fetch again with the full count
                    if (file.totalCount > MixTapeViewModel.pageSize)
                    {
                        // pageSize lives in the companion, so the raised value also holds for
                        // later loads. With totalCount 25, the retry asks for 1 to 25, and since
                        // 25 is not above 25, that reply is applied.
                        MixTapeViewModel.pageSize = file.totalCount
                        viewModel.viewModelScope.launch(Dispatchers.IO)
                        {
                            this@MusicLoadCoroutine.load()
                        }
                    }
                    else
                    {
                        withContext(Dispatchers.Main)
                        {
                            app.fetch.applyResponse(file, viewModel)
                        }
                    }
                }
            }
            }
        }
        catch (e: Exception)
        {
            // Any exception, whether from the network or from parsing, is printed and ends the
            // load without touching the view model.
            e.printStackTrace()
        }
    }
}
