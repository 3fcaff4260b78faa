/*
 * Publishes the server's reply to the suggested-keywords request into the view model's suggestions
 * LiveData. A network failure, a non-success status, a read error and malformed JSON each post an
 * empty list, while a parsed body posts its item list. The response is closed when the parsing
 * coroutine completes.
 */
package app.shareable

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class SuggestedKeywordCallback(val suggestedKeywordViewModel: SuggestedKeywordViewModel) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        suggestedKeywordViewModel.suggestions.postValue(ArrayList())
    }

    override fun onResponse(call: Call, response: Response) {
        // Reading the body blocks, so it runs on the IO dispatcher; if the view model is cleared
        // the coroutine is cancelled, and invokeOnCompletion still closes the response.
        suggestedKeywordViewModel.viewModelScope.launch(Dispatchers.IO) {
            if (!response.isSuccessful) {
                suggestedKeywordViewModel.suggestions.postValue(ArrayList())
                return@launch
            }
            try {
                // Parse the response body and publish the suggested items.
                val bodyString: String? = response.body?.string()
                // An empty or missing body parses to null, and nothing is posted. Only a
                // successful status reaches this point.
                val result = Gson().fromJson(bodyString, SuggestedKeywordResponse::class.java) ?: return@launch
                suggestedKeywordViewModel.suggestions.postValue(result.item)
            } catch (e: IOException) {
                suggestedKeywordViewModel.suggestions.postValue(ArrayList())
            } catch (e: JsonParseException) {
                suggestedKeywordViewModel.suggestions.postValue(ArrayList())
            }
        }.invokeOnCompletion { response.close() }
    }
}
