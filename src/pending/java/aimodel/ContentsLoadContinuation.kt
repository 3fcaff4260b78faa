package aimodel

import A7.B_2
import W7.u_2
import W7.w_2
import android.net.Uri
import androidx.preference.PreferenceManager
import app.net.e_2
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

    val httpRequestBuilder = w_2.a_2()
    httpRequestBuilder.k(cloudList.toString())
    val request = httpRequestBuilder.b()

    try {
        val http = u_2().newCall(request) as e_2
        val response = http.execute()
        // A failed status or a null body returns without falling back to AssetsDirs.
        if (!response.isSuccessful) return

        val result = response.i?.f() ?: return
        val info = Gson().fromJson(result, CloudItemMoreBottomSheet::class.java)
        val list = info.items
        for (item in list) {
            val version = item.version
            // Every item is compared with the same stored version. A detached fragment makes
            // context!! throw, which the catch below handles.
            val currentVersion = PreferenceManager.getDefaultSharedPreferences(context!!).getString(versionKey, "")
            // A matching version is skipped only while the model file still exists.
            if (currentVersion == version && hasModelFile()) continue
            B_2.B0(F7.u_2.a, PreferenceStore(this, item))
        }
    } catch (ex: Exception) {
        // Any failure, including bad JSON, reaches this fallback.
        ex.printStackTrace()
        if (hasModelFile()) return
        B_2.B0(F7.u_2.a, AssetsDirs(this))
    }
}
