package aimodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import android.net.Uri
import androidx.preference.PreferenceManager
import okhttp3.internal.connection.RealCall
import app.background.DomainConfig
import app.background.LocaleUtils
import com.google.gson.Gson

/**
 * Requests the AI model contents list and, for every entry whose version is not already
 * installed, runs [PreferenceStore] on the main dispatcher. If the request fails and no model
 * file exists, [AssetsDirs] runs on the main dispatcher instead.
 */
suspend fun ObjectRemovalFragment.loadContentsFromServer() {
    val cloudList = Uri.parse(DomainConfig().serviceUrl + "AIModel/contents")
        .buildUpon()
        .appendQueryParameter(langKey, LocaleUtils.getLanguageCode())
        .appendQueryParameter(contentVersionKey, version)
        .appendQueryParameter(guidKey, modelId)
        .build()

    val httpRequestBuilder = Request.Builder()
    httpRequestBuilder.url(cloudList.toString())
    val request = httpRequestBuilder.build()

    try {
        val http = OkHttpClient().newCall(request) as RealCall
        val response = http.execute()
        // A failed status goes to the fallback below; a null body returns without it.
        if (!response.isSuccessful) { response.close(); throw java.io.IOException("HTTP ${response.code}") }

        val result = response.body?.string() ?: return
        val info = Gson().fromJson(result, AIModelResponse::class.java)
        val list = info.getContentList()
        for (item in list) {
            val version = item.getModelVersion()
            // Every item is compared with the same stored version. A detached fragment makes
            // context!! throw, which the catch below handles.
            val currentVersion = PreferenceManager.getDefaultSharedPreferences(context!!).getString(versionKey, "")
            // A matching version is skipped only while the model file still exists.
            if (currentVersion == version && hasModelFile()) continue
            withContext(Dispatchers.Main, PreferenceStore(this, item) as suspend CoroutineScope.() -> Unit)
        }
    } catch (ex: Exception) {
        // Any failure, including bad JSON, reaches this fallback.
        ex.printStackTrace()
        if (hasModelFile()) return
        withContext(Dispatchers.Main, AssetsDirs(this) as suspend CoroutineScope.() -> Unit)
    }
}
