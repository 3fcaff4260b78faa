/*
 * Keeps suggested keywords in LiveData and asks the server for them only while that list is
 * missing or empty. fetchSuggestions returns the same LiveData at once, and
 * SuggestedKeywordCallback fills it when the reply arrives.
 */
package app.shareable

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torletro.videoaddesigner.shareable.ShareableManager
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request

class SuggestedKeywordViewModel : ViewModel() {
    val suggestions = MutableLiveData<List<SuggestedItem>>()

    fun fetchSuggestions(): MutableLiveData<List<SuggestedItem>> {
        // The expression is true for a null value and for an empty list, so only a stored
        // non-empty list skips the network; calls made before a reply arrives each send a request.
        if (suggestions.value?.isEmpty() != false) {
            val baseUrl = ShareableManager.baseUrl

            // Without a base URL an empty list is posted, so observers still receive a value.
            if (baseUrl == null) {
                suggestions.postValue(ArrayList())
                return suggestions
            }

            // A new client with 60-second connect and read timeouts is built on every fetch.
            val okhttpClientBuilder = OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .protocols(
                    listOf(
                        Protocol.HTTP_1_1,
                        Protocol.HTTP_2,
                        Protocol.QUIC
                    )
                )
            val client = okhttpClientBuilder.build()

            // The locale is added as a query parameter, and the request carries the auth token
            // after a "CSE " prefix.
            val url = Uri.parse("$baseUrl/api/share/panel/smb_suggested_keywords")
                .buildUpon()
                .appendQueryParameter("locale", ShareableManager.locale())
                .build()

            val request = Request.Builder()
                .url(url.toString())
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "CSE " + ShareableManager.authToken)
                .build()
            val call = client.newCall(request)
            call.enqueue(SuggestedKeywordCallback(this))
        }
        return suggestions
    }
}
